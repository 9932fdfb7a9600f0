/*
 * Wraps a rendered banner ad from a placement's ad request in a centered RelativeLayout.
 * getContainedView builds the wrapper lazily through createBanner, which fetches the ad, renders
 * it at most once in loadAd and sizes its view from the ad's width and height.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.exceptions.DioSdkException;

public class BannerAdContainer {
    private Context context;
    private String adRequestId;
    private Placement placement;
    private AdUnit adUnit;
    private View view;
    private RelativeLayout layout;

    public BannerAdContainer(Context context, Placement placement, String adRequestId) {
        this.context = context;
        this.adRequestId = adRequestId;
        this.placement = placement;
    }

    /**
     * A null ad leaves earlier fields untouched; render or view failures are only logged, so view
     * may stay null and createBanner then stops.
     */
    private void loadAd(AdUnit ad) throws DioSdkException {
        if (ad != null) {
            if (ad instanceof Banner) {
                this.adUnit = ad;

                try {
                    if (! adUnit.hasBeenRendered()) {
                        adUnit.render(context);
                    }

                    this.view = ((Banner) adUnit).getView();
                } catch (Exception e) {
                    Log.e(BannerAdContainer.class.getSimpleName(), e.getLocalizedMessage());
                }
            } else {
                throw new DioSdkException("Cannot load ad, current ad unit is not a banner");
            }
        }
    }

    public void createBanner() {
        try {
            loadAd(placement.getAdRequestById(adRequestId).getAdProvider().getAd());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // No wrapper is built without both an ad and its view, so getContainedView returns null
        // and retries on its next call.
        if (adUnit == null || view == null) {
            return;
        }

        int w = AdUnit.getPxToDp(adUnit.getWidth());
        int h = AdUnit.getPxToDp(adUnit.getHeight());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        layout = new RelativeLayout(context);

        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setLayoutParams(adViewParams);
        // An Android view can have only one parent, so the view is detached from any earlier
        // wrapper before it is added here.
        if (view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }

        layout.addView(view);
    }

    public View getContainedView() {
        if (layout == null) {
            createBanner();
        }

        return layout;
    }

    /**
     * Only later render calls see the new context; an ad that is already rendered keeps the view
     * it has.
     */
    public void updateContext(Context context) {
        this.context = context;
    }
}
