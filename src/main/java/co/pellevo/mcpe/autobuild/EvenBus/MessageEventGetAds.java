/*
 * Wraps a list of loaded native ads so it can be passed along as one event object.
 */
package co.pellevo.mcpe.autobuild.EvenBus;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class MessageEventGetAds {
    List<UnifiedNativeAd> listAd;
    public MessageEventGetAds(List<UnifiedNativeAd> listAd) {
        this.listAd = listAd;
    }

    public List<UnifiedNativeAd> getListAd() {
        return listAd;
    }
}
