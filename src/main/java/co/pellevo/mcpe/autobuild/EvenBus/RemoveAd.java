/*
 * Wraps a list of native ads so it can be passed along as one event object.
 */
package co.pellevo.mcpe.autobuild.EvenBus;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class RemoveAd {
    List<UnifiedNativeAd> listAd;

    public RemoveAd(List<UnifiedNativeAd> listAd) {
        this.listAd = listAd;
    }

    public List<UnifiedNativeAd> getListAd() {
        return listAd;
    }
}
