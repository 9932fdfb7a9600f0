/*
 * Binds an interscroller ad into a RecyclerView row and, for sticky ads, pins the list on that row
 * for a hold period. bindTo fetches and renders the ad, sizes its view to the device width and a
 * set or list height, places it in the row and replaces the list's scroll listener. Non-sticky ads
 * only get their header shown. Sticky ads wait for a viewability callback, then scroll to the row,
 * block scrolling and run a countdown with a progress bar. A click or the end of the timer
 * releases the list.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.listeners.InterScrollListener;

public class InterscrollerContainer {
    public final static String TAG = "InterscrollerContainer";
    private Context context;
    private String adRequestId;
    private Placement placement;
    /**
     * Read at callback time by the sticky sequence, but copied into each InterScrollListener when
     * that listener is created.
     */
    private Integer position;
    private InterscrollerAdInterface interscrollerAd;
    private View view;
    /**
     * 0 means unset, in which case bindTo uses the RecyclerView's current height.
     */
    private int interscrollerHeight;
    private InterScrollListener scrollListener;
    /**
     * True from the start of a sticky bind until its hold sequence starts; while it is set, a
     * non-sticky bind skips showHeaderAndRemoveFooter.
     */
    private boolean stickyPending;
    /**
     * Becomes true only at the end of the sticky sequence, so non-sticky binds leave it false and
     * each later bindTo repeats the fetch and placement.
     */
    private boolean bound;
    private CountDownTimer holdTimer;

    public InterscrollerContainer(Context context, InterscrollerPlacement placement, String adRequestId, Integer position) {
        this.context = context;
        this.adRequestId = adRequestId;
        this.placement = placement;
        this.position = position;

        this.bound = false;
    }

    public static RelativeLayout getAdView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(params);

        return layout;
    }

    /**
     * rParent must be the RecyclerView that holds parent, because it is cast for the scroll and
     * touch listeners; parent is the row that receives the ad view.
     */
    public void bindTo(ViewGroup parent, ViewGroup rParent) {
        if (this.bound) {
            return;
        }

        try {
            // A failed lookup is logged and keeps the ad from an earlier bind, if there was one.
            interscrollerAd = (InterscrollerAdInterface) placement.getAdRequestById(adRequestId).getAdProvider().getAd();
        } catch (DioSdkException e) {
            Log.i("com.calsavex.ads.ads", e.getLocalizedMessage());
        }

        if (interscrollerAd != null && interscrollerAd.isReadyToPlay(rParent.getContext())) {
            int height = interscrollerHeight;

            // Example: with no height set and a 1800 px tall list, the ad view is made 1800 px
            // high.
            if (interscrollerHeight == 0) {
                height = rParent.getHeight();
            }

            try {
                // adjustLayoutSize runs only together with the first render, so a later height
                // change does not resize an ad that is already rendered.
                if (! interscrollerAd.hasBeenRendered()) {
                    interscrollerAd.render(context);
                    interscrollerAd.adjustLayoutSize(height);
                }

                this.view = interscrollerAd.getView();
            } catch (AdViewException e) {
                Log.e(
                        InterscrollerContainer.class.getSimpleName(),
                        "Player is not defined"
                );
            } catch (DioSdkInternalException e) {
                e.printStackTrace();
            }

            if (view == null) {
                return;
            }

            int viewWidth = Controller.getInstance().deviceDescriptor.getPxWidth();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, height);
            view.setLayoutParams(params);

            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }

            if (parent.getChildCount() > 0) {
                parent.removeAllViews();
            }

            parent.addView(this.view, 0);

            // The listener of an earlier bind is replaced, not kept beside the new one.
            if (scrollListener != null) {
                ((RecyclerView) rParent).removeOnScrollListener(scrollListener);
            }
            scrollListener = new InterScrollListener(position, interscrollerAd);
            RecyclerView ownerRecyclerView = (RecyclerView) rParent;

            ownerRecyclerView.addOnScrollListener(scrollListener);

            // Non-sticky ads end the bind here, with no viewability wait and bound still false.
            if (!interscrollerAd.isSticky()) {
                if (!stickyPending) {
                    interscrollerAd.showHeaderAndRemoveFooter();
                }

                return;
            }

            // The hold starts only when the ad is fully visible or its bottom edge shows.
            stickyPending = true;
            interscrollerAd.getViewablityMeasurer().addOnViewabilityChangeListener(
                    new ViewabilityMeasurer.OnViewabilityChangeListener() {
                        @Override
                        public void onViewabilityChange(int percents, ViewabilityMeasurer.POSISTION pos) {
                            if (percents >= 100 || pos == ViewabilityMeasurer.POSISTION.BOTTOM_IS_VISIBLE) {
                                if (interscrollerAd.isSticky()) {
                                    // The first qualifying callback clears stickyPending, so later
                                    // callbacks do not start the hold again.
                                    if (stickyPending) {
                                        // keeps the list pinned to the ad while it holds
                                        RecyclerView.SimpleOnItemTouchListener onTouch = new RecyclerView.SimpleOnItemTouchListener() {
                                            @Override
                                            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                                                // Claiming every gesture and snapping back to
                                                // position stops user scrolling for as long as this
                                                // listener stays registered.
                                                rv.scrollToPosition(position);

                                                return true;
                                            }
                                        };

                                        ownerRecyclerView.smoothScrollToPosition(position);
                                        ownerRecyclerView.addOnItemTouchListener(onTouch);

                                        // Hold periods are in seconds, while the bar counts
                                        // milliseconds. Example: 5 s gives a max of 5000, and with
                                        // 3000 ms left a tick sets progress to 2000; ticks come
                                        // every 10 ms.
                                        if (interscrollerAd.getHoldPeriod() > 0) {
                                            holdForPeriod(interscrollerAd.getHoldPeriod());
                                            ProgressBar progressBar = interscrollerAd.addProgressBar();
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressBar.setMax(interscrollerAd.getHoldPeriod() * 1000);

                                            holdTimer = new CountDownTimer(interscrollerAd.getHoldPeriod() * 1000, 10) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    progressBar.setProgress((int) (interscrollerAd.getHoldPeriod() * 1000 - millisUntilFinished));
                                                }

                                                // When the hold ends, the list is unblocked, the bar
                                                // is hidden and releaseAd clears dwell, the footer
                                                // lock and stickiness.
                                                @Override
                                                public void onFinish() {
                                                    ((AdUnit) interscrollerAd).removeOnClickListener();
                                                    ownerRecyclerView.removeOnItemTouchListener(onTouch);
                                                    progressBar.setVisibility(View.GONE);
                                                    releaseAd();

                                                    cancel();
                                                }
                                            };

                                            ((AdUnit) interscrollerAd).setOnClickListener(new AdUnit.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // A click ends the hold early: onFinish is called
                                                    // directly to release the list, and cancel then
                                                    // stops further ticks.
                                                    if (holdTimer != null) {
                                                        holdTimer.onFinish();
                                                        holdTimer.cancel();
                                                    }

                                                    ((AdUnit) interscrollerAd).removeOnClickListener();
                                                    interscrollerAd.setSticky(false);
                                                    interscrollerAd.lockFooter(false);
                                                }
                                            });

                                            holdTimer.start();
                                        } else {
                                            ((AdUnit) interscrollerAd).markImpressed();
                                            // With no hold period the ad is released right after
                                            // its impression, and the touch listener added above
                                            // is removed at once. The list is then only scrolled
                                            // to the ad, not held.
                                            interscrollerAd.lockFooter(false);
                                            interscrollerAd.setSticky(false);
                                            ownerRecyclerView.removeOnItemTouchListener(onTouch);
                                        }

                                        // Clearing stickyPending lets later non-sticky binds show
                                        // the header again.
                                        stickyPending = false;
                                        bound = true;
                                    }

                                }
                            }
                        }
                    });
        }
    }

    public boolean isBoundToParent() {
        return bound;
    }

    /**
     * Takes effect on the next bindTo; adjustLayoutSize uses it only if that bind does the first
     * render.
     */
    public void setInterscrollerHeight(int interscrollerHeight) {
        this.interscrollerHeight = interscrollerHeight;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Removes all views from the bound parent and
     * marks the container as unbound
     *
     * @param parentView bound parent view
     */
    public void unbindFrom(ViewGroup parentView) {
        // Clears all children of the row and lets the next bindTo run again; listeners already
        // added to the RecyclerView stay in place.
        if (parentView != null) {
            parentView.removeAllViews();
        }

        this.bound = false;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    /**
     * Called from the hold timer's onFinish, including when a click triggers it.
     */
    private void releaseAd() {
        interscrollerAd.releaseDwell();
        interscrollerAd.lockFooter(false);
        interscrollerAd.setSticky(false);
    }

    /**
     * Marks the impression after half the hold period in whole seconds, capped at 2 s. Period 1
     * gives 0 and marks at once, period 3 gives 1 s, and period 10 gives 2 s. Stickiness is
     * cleared at that point too, while the hold timer keeps the list pinned until it ends.
     */
    private void holdForPeriod(int period) {
        int holdFor = Math.min(period / 2, 2);

        if (holdFor <= 0) {
            ((AdUnit) interscrollerAd).markImpressed();
            return;
        }

        new CountDownTimer(holdFor * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                ((AdUnit) interscrollerAd).markImpressed();
                interscrollerAd.setSticky(false);
                cancel();
            }
        }.start();
    }
}
