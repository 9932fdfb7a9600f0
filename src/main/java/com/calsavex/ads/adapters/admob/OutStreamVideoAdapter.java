/*
 * Serves out-stream video ads to AdMob as a custom banner event. requestBannerAd saves the context
 * and placement id in package-visible fields, then, if the Controller is initialized,
 * loadOutStreamVideo starts an SDK request handled by OutStreamVideoRequestListener. The listener
 * chain later reads context to build the ad view and to find the activity's content view when the
 * ad closes, and writes the loaded ad into the ad field.
 */
package com.calsavex.ads.adapters.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Controller;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.exceptions.DioSdkException;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class OutStreamVideoAdapter implements CustomEventBanner, MediationAdapter {

    String placementId;

    /**
     * Kept for the listeners; OutStreamVideoEventListener casts it to Activity, so the close
     * cleanup runs only when it is an Activity.
     */
    Context context;

    Ad ad;
    private Controller controller;
    private void loadOutStreamVideo(final CustomEventBannerListener listener) {
        try {
            Placement placement = controller.getPlacement(placementId);

            if (placement!=null) {
                final AdRequest request = placement.newAdRequest();

                // The placement is passed along so the load listener can build the container
                // without a second lookup.
                OutStreamVideoRequestListener requestListener = new OutStreamVideoRequestListener(this, placement, request, listener);
                request.setAdRequestListener(requestListener);

                request.requestAd();
            } else {
                // A missing placement is reported as failure code 0, the same code as a lookup
                // exception.
                listener.onAdFailedToLoad(0);
            }
        } catch (DioSdkException e) {
            listener.onAdFailedToLoad(0);
            Log.e("dio.adapters.outstream", e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        DioSdkInitListener.getInstance().onAdapterDestroyed(placementId);
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void requestBannerAd(Context newContext, CustomEventBannerListener listener, String id, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle serverExtras) {
        context = newContext;
        placementId = id;

        controller = Controller.getInstance();

        // When the Controller is not initialized only a debug line is logged and the AdMob
        // listener gets no callback.
        if (!controller.isInitialized()) {
            Log.d("dio.adapters.outstream", "Controller not initialized! ");
        } else {
            controller.setMediationPlatform(Controller.MediationPlatform.ADMOB);
            loadOutStreamVideo(listener);
        }

    }
}
