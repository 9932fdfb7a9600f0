/*
 * Serves medium rectangle banners to AdMob as a custom banner event. requestBannerAd stores the
 * server parameter as the placement id and, when the Controller is initialized,
 * loadMediumRectangle issues an SDK request whose nested listeners handle the request result, the
 * provider load and the ad's events. On a matching load the placement builds the rectangle view
 * from the Controller's context and the request id, and that view is handed to AdMob. Later events
 * pass on only for ads whose placement id equals the current one.
 */
package com.calsavex.ads.adapters.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Controller;
import com.calsavex.ads.MediumRectanglePlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.ads.MediumRectangle;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdLoadListener;
import com.calsavex.ads.listeners.AdRequestListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class MediumRectangleAdapter implements CustomEventBanner, MediationAdapter {

    /**
     * Overwritten on each request; the anonymous handlers read it when they run, not when they are
     * created.
     */
    private String placementId;

    private Ad ad;
    private Controller controller;
    /**
     * Nothing is reported to AdMob when the placement is null. An exception from the lookup or
     * request setup becomes failure code 0 and is logged.
     */
    private void loadMediumRectangle(final CustomEventBannerListener listener){
        try {
            Placement p = controller.getPlacement(placementId);

            if (p!=null) {
                final AdRequest request = p.newAdRequest();

                request.setAdRequestListener(new AdRequestListener() {
                    @Override
                    public void onAdReceived(AdProvider adProvider) {

                        // The load listener is set before loadAd so the load result has a
                        // receiver.
                        adProvider.setAdLoadListener(new AdLoadListener() {
                            @Override
                            public void onLoaded(final Ad ad) {

                                // Other ad types stop here with no AdMob callback and no event
                                // listener.
                                if (!(ad instanceof MediumRectangle)) {
                                    //TODO: error - wrong ad object passed
                                    return;
                                }

                                MediumRectangleAdapter.this.ad = ad;

                                // When the ids differ, no load result reaches AdMob, but the event
                                // listener below is still set.
                                if (MediumRectangleAdapter.this.ad.getPlacementId().equals(placementId)) {
                                    // Starts as null so that a failed lookup, whose exception is
                                    // only printed, falls through to the failure branch with code
                                    // 0.
                                    MediumRectanglePlacement placement = null;
                                    try {
                                        placement = (MediumRectanglePlacement) Controller.getInstance().getPlacement(placementId);
                                    } catch (DioSdkException e) {
                                        e.printStackTrace();
                                    }

                                    if(placement != null) {
                                        // The view is built with the Controller's context, not the
                                        // context AdMob passed to requestBannerAd.
                                        View mediumRectangle = placement.getMediumRectangle(controller.getContext(), request.getId());
                                        listener.onAdLoaded(mediumRectangle);
                                    } else {
                                        listener.onAdFailedToLoad(0);
                                    }
                                }

                                MediumRectangleAdapter.this.ad.setEventListener(new AdEventListener() {
                                    @Override
                                    public void onAdCompleted(Ad ad) {}

                                    @Override
                                    public void onClicked(Ad ad) {
                                        // A click is reported to AdMob as both a click and leaving
                                        // the application, in that order.
                                        if (ad.getPlacementId().equals(placementId)) {
                                            listener.onAdClicked();
                                            listener.onAdLeftApplication();
                                        }
                                    }

                                    @Override
                                    public void onClosed(Ad ad) {
                                        if (ad.getPlacementId().equals(placementId)) {
                                            listener.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onFailedToShow(Ad ad) {
                                        if (ad.getPlacementId().equals(placementId)) {
                                            // A show failure is passed on through the load-failure
                                            // callback with code 0.
                                            listener.onAdFailedToLoad(0);
                                        }
                                    }

                                    @Override
                                    public void onShown(Ad ad) {
                                        if (ad.getPlacementId().equals(placementId)) {
                                            listener.onAdOpened();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailedToLoad(DIOError err) {
                                // Provider load failure and no ads both use code 3; thrown
                                // exceptions use code 0.
                                listener.onAdFailedToLoad(3);
                            }
                        });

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
                });
                request.requestAd();
            }
        } catch (DioSdkException e) {
            listener.onAdFailedToLoad(0);
            Log.e("dio.adapters.mrect", e.getLocalizedMessage());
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

        // When the controller is not initialized, nothing is requested and the listener is told
        // that the load failed.
        if (!controller.isInitialized()) {
            Log.d("dio.adapters.mrect", "Controller not initialized! ");
            listener.onAdFailedToLoad(0);
        } else {
            controller.setMediationPlatform(Controller.MediationPlatform.ADMOB);
            loadMediumRectangle(listener);
        }

    }
}
