/*
 * Handles the result of loading an interscroller ad. On a matching load it builds the container
 * for the adapter's placement and request id, stores it in the Controller for
 * InterscrollerAdapter.bindTo, and tells AdMob the load succeeded; a provider load failure reports
 * code 3.
 */
package com.calsavex.ads.adapters.admob;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.containers.InterscrollerContainer;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdLoadListener;

/**
 * Implementation of {@link AdLoadListener} for {@link InterscrollerAdapter}
 */
class InterscrollerLoadListener implements AdLoadListener {
    final InterscrollerRequestListener requestListener;

    InterscrollerLoadListener(InterscrollerRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onFailedToLoad(DIOError err) {
        requestListener.listener.onAdFailedToLoad(3);
    }

    @Override
    public void onLoaded(final Ad ad) {
        // Ads of any other type return here with no AdMob callback and no event listener attached.
        if (!(ad instanceof InterscrollerAdInterface)) {
            //TODO: error - wrong ad object passed
            return;
        }

        requestListener.adapter.ad = ad;

        if (requestListener.adapter.ad.getPlacementId().equals(requestListener.adapter.placementId)) {
            // The returned view is discarded; only the container built below is kept.
            InterscrollerContainer.getAdView(requestListener.context);
            try {
                InterscrollerPlacement placement = (InterscrollerPlacement) Controller.getInstance().getPlacement(requestListener.adapter.placementId);
                InterscrollerContainer adContainer = placement.getContainer(requestListener.context, requestListener.request.getId(), null);
                Controller.getInstance().setStoredContainer(adContainer);
                // No view is handed to AdMob; display goes through the container stored just
                // above, which bindTo attaches.
                requestListener.listener.onAdLoaded(null);

            } catch (DioSdkException e) {
                e.printStackTrace();
                // A lookup exception is printed and reported as code 0, and no container is
                // stored.
                requestListener.listener.onAdFailedToLoad(0);
            }
        } else {
            requestListener.listener.onAdFailedToLoad(0);
        }

        // The event listener is attached even when the placement ids differ and failure was
        // reported.
        requestListener.adapter.ad.setEventListener(new InterscrollerEventListener(this));
    }
}
