/*
 * Forwards SDK events for a loaded out-stream video ad to the AdMob banner listener, reached
 * through the load listener, request listener and adapter. Click, close, show and show-failure
 * events pass on only when the ad's placement id matches the adapter's current placementId. On
 * close it also schedules removal of the first AdView found directly under the activity's content
 * view, whatever the placement id.
 */
package com.calsavex.ads.adapters.admob;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.listeners.AdEventListener;
import com.google.android.gms.ads.AdView;

class OutStreamVideoEventListener implements AdEventListener {
    final OutStreamVideoLoadListener loadListener;

    OutStreamVideoEventListener(OutStreamVideoLoadListener loadListener) {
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

        // Remove the first AdView from the activity's content view after a delay
        try {
            // Casting the adapter's context to Activity throws when it is another kind of Context;
            // that and any other error here is logged and swallowed, after the AdMob close
            // callback above has already been sent.
            final ViewGroup content = ((Activity) loadListener.requestListener.adapter.context).findViewById(android.R.id.content);
            // Only direct children are scanned and the loop stops at the first AdView, so at most
            // one view is removed per close.
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof AdView) {
                    // When it runs, 1000 ms later, the runnable removes the view found now.
                    final View adView = content.getChildAt(i);
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            content.removeView(adView);
                        }
                    };
                    content.postDelayed(runnable, 1000);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("dio.adapters.outstream", "Cannot detach MoPubView from main content view.");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailedToShow(Ad ad) {
        if (ad.getPlacementId().equals(loadListener.requestListener.adapter.placementId)) {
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
