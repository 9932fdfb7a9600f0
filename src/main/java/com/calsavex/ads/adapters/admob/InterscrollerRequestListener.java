/*
 * Receives the outcome of an interscroller ad request and holds the adapter, context, request and
 * AdMob listener that the load and event listeners later reach through it. When a provider is
 * found it installs an InterscrollerLoadListener before calling loadAd so the load result is
 * caught; no ads gives failure code 3 and a load exception gives code 0.
 */
package com.calsavex.ads.adapters.admob;

import android.content.Context;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdRequestListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Implementation of {@link AdRequestListener} for {@link InterscrollerAdapter}
 */
class InterscrollerRequestListener implements AdRequestListener {
    final InterscrollerAdapter adapter;
    final Context context;
    final AdRequest request;
    final CustomEventBannerListener listener;

    InterscrollerRequestListener(InterscrollerAdapter adapter, Context context, AdRequest request, CustomEventBannerListener listener) {
        this.adapter = adapter;
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onAdReceived(AdProvider adProvider) {
        adProvider.setAdLoadListener(new InterscrollerLoadListener(this));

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
