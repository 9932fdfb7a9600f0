/*
 * Serves interstitial ads to AdMob as a custom interstitial event. requestInterstitialAd takes the
 * server parameter as the placement id and, once the shared Controller is initialized,
 * loadInterstitial builds an ad request through nested anonymous listeners: request result, then
 * provider load, then ad events. The loaded ad is kept in a field and shown later by
 * showInterstitial with the Controller's context. Each event is forwarded to AdMob only when the
 * ad's placement id matches the current placementId.
 */
package com.calsavex.ads.adapters.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Controller;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdLoadListener;
import com.calsavex.ads.listeners.AdRequestListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class InterstitialAdapter implements CustomEventInterstitial, MediationAdapter {

    /**
     * Replaced on each request; the anonymous handlers read this field when they run, so they
     * compare against the newest id, not the one current when they were created.
     */
    private String placementId;
    private Controller controller;

    /**
     * Null until an ad loads; it is set even when the loaded ad's placement id does not match.
     */
    private Ad ad;

    @Override
    public void onDestroy() {
        DioSdkInitListener.getInstance().onAdapterDestroyed(placementId);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParams, MediationAdRequest mediationAdRequest, Bundle serverExtras) {
        placementId = serverParams;

        controller = Controller.getInstance();

        // When the controller is not initialized, nothing is requested and the listener is told
        // that the load failed.
        if (!controller.isInitialized()) {
            Log.d("dio.adapters.inters", "Controller not initialized! ");
            listener.onAdFailedToLoad(0);
        } else {
            controller.setMediationPlatform(Controller.MediationPlatform.ADMOB);
            loadInterstitial(listener);
        }

    }

    /**
     * Needs a prior load to have set ad, and shows it with the Controller's context rather than a
     * context passed in by AdMob.
     */
    @Override
    public void showInterstitial() {
        ad.showAd(controller.getContext());
    }

    /**
     * A null placement ends here with no AdMob callback. A DioSdkException from the placement
     * lookup or request setup reports code 0 and logs its message.
     */
    private void loadInterstitial(final CustomEventInterstitialListener listener) {
        try {
            Placement placement = controller.getPlacement(placementId);

            if (placement!=null) {
                final AdRequest request = placement.newAdRequest();

                request.setAdRequestListener(new AdRequestListener() {
                    @Override
                    public void onAdReceived(AdProvider adProvider) {
                        // The load listener is set before loadAd so the load result has a
                        // receiver.
                        adProvider.setAdLoadListener(new AdLoadListener() {
                            @Override
                            public void onLoaded(final Ad ad) {
                                // Stored before the placement check; when the ids differ AdMob
                                // receives no load callback at all.
                                InterstitialAdapter.this.ad = ad;
                                if (ad.getPlacementId().equals(placementId)) {
                                    listener.onAdLoaded();
                                }

                                // Events are wired for every loaded ad, matching or not, and each
                                // handler repeats the placement check.
                                InterstitialAdapter.this.ad.setEventListener(new AdEventListener() {
                                    @Override
                                    public void onAdCompleted(Ad ad) {}

                                    @Override
                                    public void onClicked(Ad ad) {
                                        if (ad.getPlacementId().equals(placementId)) {
                                            // A click is reported to AdMob as both a click and
                                            // leaving the application, in that order.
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
            Log.e("dio.adapters.inters", e.getLocalizedMessage());
        }
    }
}
