/*
 * Forwards SDK events for a loaded interscroller ad to the AdMob banner listener, reached through
 * the load listener, request listener and adapter. Each handler acts only when the event's
 * placement id equals the adapter's current placementId, so events for other placements are
 * dropped; completion is ignored entirely.
 */
package com.calsavex.ads.adapters.admob;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.listeners.AdEventListener;

/**
 * Implementation of {@link AdEventListener} for {@link InterscrollerAdapter}
 */
class InterscrollerEventListener implements AdEventListener {
    final InterscrollerLoadListener loadListener;

    InterscrollerEventListener(InterscrollerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdCompleted(Ad ad) {
    }

    @Override
    public void onClicked(Ad ad) {
        // A click is reported to AdMob as both a click and leaving the application, in that order.
        if (ad.getPlacementId().equals(loadListener.requestListener.adapter.placementId)) {
            loadListener.requestListener.listener.onAdClicked();
            loadListener.requestListener.listener.onAdLeftApplication();
        }
    }

    @Override
    public void onClosed(Ad ad) {
        if (ad.getPlacementId().equals(loadListener.requestListener.adapter.placementId)) {
            loadListener.requestListener.listener.onAdClosed();
        }
    }

    @Override
    public void onFailedToShow(Ad ad) {
        if (ad.getPlacementId().equals(loadListener.requestListener.adapter.placementId)) {
            // A show failure is passed on through the load-failure callback with code 0.
            loadListener.requestListener.listener.onAdFailedToLoad(0);
        }
    }

    @Override
    public void onShown(Ad ad) {
        if (ad.getPlacementId().equals(loadListener.requestListener.adapter.placementId)) {
            loadListener.requestListener.listener.onAdOpened();
        }
    }
}
