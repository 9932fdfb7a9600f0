/*
 * Serves an interscroller ad to AdMob as a custom banner event. requestBannerAd records the server
 * parameter as the placement id, checks the shared Controller and calls loadInterscroller, which
 * clears the Controller's stored container and starts an SDK ad request whose callbacks go to
 * InterscrollerRequestListener. That listener chain later stores the built container in the
 * Controller, and the static bindTo takes it back out by placement offset to attach it to a host
 * view. placementId and ad are package-visible because the listener classes read and write them.
 */
package com.calsavex.ads.adapters.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Controller;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.containers.InterscrollerContainer;
import com.calsavex.ads.exceptions.DioSdkException;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class InterscrollerAdapter implements CustomEventBanner, MediationAdapter {

    /**
     * Set from the AdMob server parameter on each request; the load and event listeners compare
     * each ad's placement id against its value at the time they run.
     */
    String placementId;

    Ad ad;
    private Controller controller;
    /**
     * Clearing the stored container first means bindTo finds nothing until a new load succeeds. A
     * null placement ends the method with no callback to AdMob, while a DioSdkException reports
     * failure with code 0 and logs its message.
     */
    private void loadInterscroller(final CustomEventBannerListener listener, final Context context){
        controller.setStoredContainer(null);

        try {
            Placement placement = controller.getPlacement(placementId);

            if (placement!=null) {
                final AdRequest request = placement.newAdRequest();

                // The listener is attached before requestAd so the request's outcome has a
                // receiver.
                InterscrollerRequestListener requestListener = new InterscrollerRequestListener(this, context, request, listener);
                request.setAdRequestListener(requestListener);

                request.requestAd();
            }
        } catch (DioSdkException e) {
            listener.onAdFailedToLoad(0);
            Log.e("dio.adapters.interscrol", e.getLocalizedMessage());
        }
    }

    /**
     * The first child of parent is taken as the wrapper. Any exception, such as parent having no
     * children or that child not being a ViewGroup, is printed and swallowed, so callers get no
     * signal. Nothing is bound when no container is stored for placementOffset.
     */
    public static void bindTo(ViewGroup parent, ViewGroup container, int placementOffset) {
        try {
            ViewGroup containerWrapper = (ViewGroup) parent.getChildAt(0);
            InterscrollerContainer storedContainer = Controller.getInstance().getStoredContainer(placementOffset);
            if (storedContainer != null) {
                storedContainer.bindTo(containerWrapper, container);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Reports this adapter's placement id to the shared DioSdkInitListener on teardown.
        DioSdkInitListener.getInstance().onAdapterDestroyed(placementId);
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParams, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle serverExtras) {
        placementId = serverParams;

        controller = Controller.getInstance();

        // When the controller is not initialized, nothing is requested and the AdMob listener is
        // told that the load failed.
        if (!controller.isInitialized()) {
            Log.d("dio.adapters.interscrol", "Controller not initialized! ");
            listener.onAdFailedToLoad(0);
        } else {
            controller.setMediationPlatform(Controller.MediationPlatform.ADMOB);
            Log.d("dio.adapters.interscrol", "Trying to load Interscroller ad for placement " + placementId);
            loadInterscroller(listener, context);
        }
    }
}
