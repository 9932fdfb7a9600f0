/*
 * Places an in-feed ad's view into a host list row. Hosts can create the row with getAdView and
 * then call bindTo. bindTo fetches the ad from the placement's ad request, renders it once in
 * loadAd, sizes it from the InfeedPlacement's full-width and frameless flags, and moves the view
 * into the row. The bound flag makes repeated bindTo calls do nothing until unbindFrom clears the
 * row.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InfeedPlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.ads.supers.VideoAd;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

public class InfeedAdContainer {
    private View view;
    private Context context;
    private String adRequestId;
    private Placement placement;
    private AdUnit adUnit;
    private boolean bound;

    /**
     * container/layout/view, which is passed to client
     * to bind to displaying layout (RecyclerView/LinearLayout)
     *
     * @param context Android UI context to operate properly
     *
     */
    public InfeedAdContainer(Context context, Placement placement, String adRequestId) {
        this.context = context;
        this.adRequestId = adRequestId;
        this.placement = placement;

        this.bound = false;
    }

    /**
     * A non-infeed ad throws DioSdkException. DioSdkInternalException and AdViewException from
     * rendering are only logged and leave view as it was, possibly null.
     */
    private void loadAd(AdUnit ad) throws DioSdkException {
        if (ad != null) {
            if (ad instanceof InfeedAdInterface) {
                this.adUnit = ad;

                try {
                    if (! adUnit.hasBeenRendered()) {
                        adUnit.render(context);
                    }

                    this.view = ((InfeedAdInterface) adUnit).getView();
                } catch (DioSdkInternalException e) {
                    Log.e(InfeedAdContainer.class.getSimpleName(), e.getLocalizedMessage());
                } catch (AdViewException e) {
                    Log.e(
                            InfeedAdContainer.class.getSimpleName(),
                            "Player is not defined"
                    );
                }
            } else {
                throw new DioSdkException("trying to load a non-infeed ad as infeed");
            }
        }
    }

    /**
     * Returns an empty full-width, wrap-height row that a host can pass to bindTo as its parent.
     */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setLayoutParams(params);

        return layout;
    }

    /**
     * Loads the ad of this container and binds its view
     * to the given displaying layout (RecyclerView/LinearLayout item)
     *
     * @param parent  layout to bind the ad view to
     *
     */
    public void bindTo(ViewGroup parent) {
        if (this.bound) {
            return;
        }

        try {
            // A failed lookup is logged and falls through to the null check, keeping any ad and
            // view from an earlier attempt.
            loadAd(placement.getAdRequestById(adRequestId).getAdProvider().getAd());
        } catch (DioSdkException e) {
            Log.e(InfeedAdContainer.class.getSimpleName(), e.getLocalizedMessage());
        }

        // Stays unbound when no ad or no ad view is available, so a later bind tries again.
        if (adUnit == null || view == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams;
        // placement must be an InfeedPlacement here, or the cast throws.
        boolean fullWidth = ((InfeedPlacement) placement).isFullWidth();
        boolean frameless = ((InfeedPlacement) placement).isFrameless();

        // For full width, the view spans the device's pixel width and its height is that width
        // times a ratio. Framed or non-video ads use about 5:6, so 1080 px gives roughly 900 px. A
        // frameless video uses its own height/width ratio: a 640x360 video on a 1080 px screen
        // gets 1080*0.5625 = 607.5, truncated to 607.
        if (fullWidth) {
            int w = Controller.getInstance().deviceDescriptor.getPxWidth();
            float aspectRatio;
            float width;

            if (!frameless || !(adUnit instanceof VideoAd)) {
                aspectRatio = 0.8333333f;
                width = w;
            } else {
                aspectRatio = (float) adUnit.getHeight() / adUnit.getWidth();
                width = w;
            }

            layoutParams = new RelativeLayout.LayoutParams(
                    w,
                    (int) (width * aspectRatio)
            );
        } else {
            // When the ad is not full width, both branches give a fixed 300 by 250 box passed
            // through getPxToDp.
            if (!frameless || !(adUnit instanceof VideoAd)) {
                layoutParams = new RelativeLayout.LayoutParams(
                        AdUnit.getPxToDp(300),
                        AdUnit.getPxToDp(250)
                );
            } else {
                layoutParams = new RelativeLayout.LayoutParams(
                        AdUnit.getPxToDp(300),
                        AdUnit.getPxToDp(250)
                );
            }
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams wrapParentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        wrapParentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The row is reset to full width and wrap height, so it takes the height of the ad view.
        parent.setLayoutParams(wrapParentParams);

        // A recycled ad view may still sit in another row, and a view allows only one parent, so
        // it is detached first.
        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent != null) {
            viewParent.removeView(view);
        }
        parent.addView(view);

        // Set only once the view is attached, so any earlier return leaves the container open to
        // another attempt.
        bound = true;
    }

    public boolean isBoundToParent() {
        return bound;
    }

    /**
     * Removes all views from the bound parent and
     * marks the container as unbound
     * 
     * @param parentView bound parent view
     */
    public void unbindFrom(ViewGroup parentView) {
        // Clears every child of the row, not only the ad view, and lets the next bindTo load and
        // attach the ad again.
        if (parentView != null) {
            parentView.removeAllViews();
        }

        this.bound = false;
    }

    public void updateContext(Context context) {
        this.context = context;
    }
}
