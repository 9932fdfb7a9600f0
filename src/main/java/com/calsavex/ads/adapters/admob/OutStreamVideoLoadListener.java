/*
 * Handles the result of loading an out-stream video ad. For a matching placement it builds a
 * container from the request listener's placement and request id, binds it into a new ad view
 * created from the adapter's context, and gives that view to AdMob; a provider load failure
 * reports code 3.
 */
package com.calsavex.ads.adapters.admob;

import android.widget.RelativeLayout;

import com.calsavex.ads.OutStreamVideoPlacement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.containers.OutStreamVideoAdContainer;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.listeners.AdLoadListener;

class OutStreamVideoLoadListener implements AdLoadListener {
    final OutStreamVideoRequestListener requestListener;

    OutStreamVideoLoadListener(OutStreamVideoRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onFailedToLoad(DIOError err) {
        requestListener.listener.onAdFailedToLoad(3);
    }

    @Override
    public void onLoaded(final Ad ad) {
        // Other ad types return with no AdMob callback and no event listener.
        if (!(ad instanceof InfeedAdInterface)) {
            //TODO: error - wrong ad object passed
            return;
        }

        requestListener.adapter.ad = ad;

        if (requestListener.adapter.ad.getPlacementId().equals(requestListener.adapter.placementId)) {
            RelativeLayout adView = OutStreamVideoAdContainer.getAdView(requestListener.adapter.context);

            // The cast requires the placement looked up in OutStreamVideoAdapter to be an
            // OutStreamVideoPlacement.
            OutStreamVideoAdContainer infeedContainer = ((OutStreamVideoPlacement) requestListener.placement).getOutStreamVideoContainer(requestListener.adapter.context, requestListener.request.getId());
            infeedContainer.bindTo(adView);

            requestListener.listener.onAdLoaded(adView);

        } else {
            requestListener.listener.onAdFailedToLoad(0);
        }

        // The event listener is attached even when the placement ids differ and failure was
        // reported.
        requestListener.adapter.ad.setEventListener(new OutStreamVideoEventListener(this));
    }
}
