/*
 * Receives the outcome of an out-stream video ad request and carries the adapter, placement,
 * request and AdMob listener that the load and event listeners read through it. When a provider is
 * found it installs an OutStreamVideoLoadListener before calling loadAd so the load result is
 * caught; no ads reports code 3 and a load exception code 0.
 */
package com.calsavex.ads.adapters.admob;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Placement;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdRequestListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

class OutStreamVideoRequestListener implements AdRequestListener {
    final OutStreamVideoAdapter adapter;
    final Placement placement;
    final AdRequest request;
    final CustomEventBannerListener listener;

    OutStreamVideoRequestListener(OutStreamVideoAdapter adapter, Placement placement, AdRequest request, CustomEventBannerListener listener) {
        this.adapter = adapter;
        this.placement = placement;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onAdReceived(AdProvider adProvider) {

        adProvider.setAdLoadListener(new OutStreamVideoLoadListener(this));

        try {
            adProvider.loadAd();
        } catch (DioSdkException e) {
            listener.onAdFailedToLoad(0);
        }
    }

    @Override
    public void onNoAds(DIOError err) {
        listener.onAdFailedToLoad(3);

    }
}
