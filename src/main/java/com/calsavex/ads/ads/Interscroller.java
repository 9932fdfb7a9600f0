/*
 * Builds the two interscroller ad forms, an HTML display ad and a VAST video ad, along with the
 * header and the "Scroll to continue with content" footer that both stack over their creative.
 * createAdUnit maps a creative format string to one of the two nested classes. Each class then
 * preloads or renders its creative and adds the footer and header from buildFooter and buildHeader
 * on top. Both keep the same state: sticky, reveal and holdPeriod read from the creative JSON, a
 * footer-lock flag, and a ViewabilityMeasurer whose reports count an impression only while the ad
 * is not sticky. The remaining interface methods, releaseDwell, showHeaderAndRemoveFooter,
 * addProgressBar and adjustLayoutSize, move those overlays and the ad view once it is on screen.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.R;
import com.calsavex.ads.ads.components.Container;
import com.calsavex.ads.ads.components.CustomVideoView;
import com.calsavex.ads.ads.components.OmController;
import com.calsavex.ads.ads.components.SafeWebView;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.HtmlAd;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.ads.supers.VastAd;
import com.calsavex.ads.ads.tools.FileLoader;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interscroller {
    public static final String TAG = "Interscroller";

    /**
     * Heights in dp: buildHeader and buildFooter pass them through dpToPx, while the ad classes
     * pass them to AdUnit.getPxToDp for offsets and margins.
     */
    public static final int HEADER_HEIGHT  =  40;
    public static final int FOOTER_HEIGHT  =  40;

    public static final String SCROLL_TO_CONTINUE_WITH_CONTENT = "Scroll to continue with content";
    public static final String SPONSORED = "Sponsored";
    public static final String TAP_TO_LEARN_MORE = "Tap to Learn More";

    /**
     * Maps a creative format to an ad class. "html", "mraidTag" and "jsTag" all give an
     * InterscrollerDisplayAd whose format is set to "html", and "videoVast" gives an
     * InterscrollerVideoAd with format "video". Any other format leaves ad null and returns null,
     * and a null format throws NullPointerException from the string switch. The format set here is
     * what buildFooter later tests to decide whether to add the tap-to-learn-more strip.
     */
    static AdUnit createAdUnit(String format, String placementId, JSONObject unitObj, JSONObject creativeObject) {
        AdUnit ad = null;
        switch (format) {
            case "html":
            case "mraidTag":
            case "jsTag":
                ad = new InterscrollerDisplayAd(placementId, unitObj, creativeObject);
                ad.setFormat("html");
                break;
            case "videoVast":
                ad = new InterscrollerVideoAd(placementId, unitObj, creativeObject);
                ad.setFormat("video");
                break;
        }

        return ad;
    }

    /**
     * Builds a thin white horizontal bar pinned to the bottom, hidden (GONE) and at progress 0, so
     * its owner must attach it and make it visible. Lollipop and up tint the progress; older
     * versions tint the indeterminate drawable instead. Height is 4 dp, e.g. 10 px at density
     * 2.625 once dpToPx truncates 10.5.
     */
    static public ProgressBar initProgressBar () {
        Context c = Controller.getInstance().getContext().getApplicationContext();

        ProgressBar progressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(0xFFFFFFFF));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.height = dpToPx(4);
        progressBar.setLayoutParams(lp);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    /**
     * Builds a RelativeLayout of HEADER_HEIGHT dp with TOP gravity in FrameLayout params, holding
     * a LinearLayout with one bold 18sp centred TextView showing the given text. Colours come from
     * the InterscrollerPlacement for placementId. If that lookup throws DioSdkException, the text
     * colour falls back to -1, which as an ARGB int is opaque white, and the background falls back
     * to the placement class default.
     */
    private static RelativeLayout buildHeader (String placementId, String text) {
        Context context = Controller.getInstance().getContext().getApplicationContext();

        int textColor;
        int backColor;
        try {
            // The cast assumes the placement registered under this id is an
            // InterscrollerPlacement; any other type throws ClassCastException, which the catch
            // below does not handle.
            InterscrollerPlacement placement = (InterscrollerPlacement)Controller.getInstance().getPlacement(placementId);
            textColor = placement.getHeaderColor();
            backColor = placement.getHeaderBackgroundColor();
        } catch (DioSdkException e) {
            e.printStackTrace();
            textColor = -1;
            backColor = InterscrollerPlacement.DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;
        }

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(HEADER_HEIGHT));
        params.gravity = Gravity.TOP;
        layout.setLayoutParams(params);

        TextView tx = new TextView(context);

        tx.setText(text);
        tx.setTextSize(18);
        tx.setTypeface(null, Typeface.BOLD);
        tx.setPadding(dpToPx(5),dpToPx(8),dpToPx(5),dpToPx(8));
        tx.setGravity(Gravity.CENTER_HORIZONTAL);
        tx.setTextColor(textColor);
        tx.setBackgroundColor(backColor);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tx.setLayoutParams(lparams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setBackgroundColor(Color.TRANSPARENT);
        textLayout.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textLayout.setLayoutParams(textLayoutParams);
        textLayout.addView(tx);

        layout.addView(textLayout);

        return layout;
    }

    /**
     * Builds a footer layout pinned to the parent bottom. Its first child is always the scroll
     * prompt TextView, which callers fetch with getChildAt(0), so no view may be added before it.
     * Only for format "video" is a second child, a 125 dp tap-to-learn-more strip, placed above
     * that text. Colours follow the same placement lookup and fallback as buildHeader.
     */
    private static RelativeLayout buildFooter (String placementId, String format) {
        Context context = Controller.getInstance().getContext().getApplicationContext();

        int textColor;
        int backColor;
        try {
            InterscrollerPlacement placement = (InterscrollerPlacement)Controller.getInstance().getPlacement(placementId);
            textColor = placement.getFooterColor();
            backColor = placement.getFooterBackgroundColor();
        } catch (DioSdkException e) {
            e.printStackTrace();
            textColor = -1;
            backColor = InterscrollerPlacement.DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;
        }

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(params);


        TextView scrollToContinue  = new TextView(context);
        // The id must exist before the tap strip's ABOVE rule references it; below API 17 the
        // R.string.footerTextId resource id is used as the view id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            scrollToContinue.setId(View.generateViewId());
        } else {
            scrollToContinue.setId(R.string.footerTextId);
        }

        scrollToContinue.setText(SCROLL_TO_CONTINUE_WITH_CONTENT);
        scrollToContinue.setTextSize(18);
        scrollToContinue.setTypeface(null, Typeface.BOLD);
        scrollToContinue.setPadding(dpToPx(5),dpToPx(8),dpToPx(5),dpToPx(8));
        scrollToContinue.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollToContinue.setTextColor(textColor);
        scrollToContinue.setBackgroundColor(backColor);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(FOOTER_HEIGHT));
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollToContinue.setLayoutParams(lparams);

        layout.addView(scrollToContinue);

        if (format.equals("video")) {
            LinearLayout tapToLearnMore = new LinearLayout(context);
            // The video ad's render looks the strip up by this same id to attach its click
            // handler.
            tapToLearnMore.setId(R.string.tapToLearnMoreLayout);
            tapToLearnMore.setOrientation(LinearLayout.HORIZONTAL);
            tapToLearnMore.setGravity(Gravity.CENTER_HORIZONTAL);

            // Below Jelly Bean the strip gets no gradient background.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tapToLearnMore.setBackground(Controller.getInstance().getContext().getResources().getDrawable(R.drawable.gray_gradient));
            }

            // The 60 dp top padding pushes the icon and label toward the bottom of the 125 dp
            // strip, just above the footer text.
            tapToLearnMore.setPadding(5, dpToPx(60), 5, 0);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(125));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ABOVE, scrollToContinue.getId());
            tapToLearnMore.setLayoutParams(lp);

            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.ic_tap);
            image.setBackgroundColor(Color.TRANSPARENT);

            TextView tapToLearnMoreText = new TextView(context);

            tapToLearnMoreText.setText(TAP_TO_LEARN_MORE);
            tapToLearnMoreText.setTextSize(18);
            tapToLearnMoreText.setTypeface(null, Typeface.BOLD);
            tapToLearnMoreText.setPadding(5,5,5,8);
            tapToLearnMoreText.setGravity(Gravity.START);
            tapToLearnMoreText.setTextColor(Color.WHITE);
            tapToLearnMoreText.setBackgroundColor(Color.TRANSPARENT);


            LinearLayout subLayout = new LinearLayout(context);
            // The icon and label are drawn together at half opacity.
            subLayout.setAlpha(0.5f);
            subLayout.addView(image);
            subLayout.addView(tapToLearnMoreText);
            tapToLearnMore.addView(subLayout);
            layout.addView(tapToLearnMore);
        }

        return layout;
    }


    /**
     * Converts dp to whole pixels by the display density, truncating: 40 dp at density 2.625 is
     * 105 px, and 4 dp is 10.5, truncated to 10.
     */
    private static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Controller.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * Interscroller form of an HTML creative. The web view from HtmlAd sits in adLayout, and
     * preload adds the footer and header on top of it. render wires the viewability-based
     * impression for when the container opens, and the interface methods reposition the web view
     * and overlays.
     */
    public static class InterscrollerDisplayAd extends HtmlAd implements InterscrollerAdInterface {
        public final static String TAG = "InterscrollerDisplay";
        private RelativeLayout headerLayout;
        private RelativeLayout footerLayout;
        private ProgressBar progressBar;
        private TextView scrollToContinue;
        /**
         * One measurer per ad: render's open listener attaches its callback and starts tracking,
         * and close stops it.
         */
        private ViewabilityMeasurer viewabilityMeasurer = new ViewabilityMeasurer(5L);
        private boolean reveal;
        private boolean sticky;
        /**
         * Public and also exposed through lockFooter and isFooterLocked; preload sets it to true.
         */
        public boolean isFooterLocked;
        private int holdPeriod;
        /**
         * Read from "scaleWebviewToAd", default true; when false the web view keeps its size and
         * only gets a header-high top offset.
         */
        private boolean scaleWebviewToAd;

        public final static double BASE_ASPECT_RATIO = 0.6666;

        /**
         * Reads the hold flags from the creative JSON, and missing keys take defaults rather than
         * failing: reveal false, sticky false, holdPeriod 0, scaleWebviewToAd true.
         */
        public InterscrollerDisplayAd(String pid, JSONObject creativeObject, JSONObject unitsObject) {
            super(pid, creativeObject, unitsObject);
            this.reveal = creativeObject.optBoolean("reveal", false);
            this.sticky = creativeObject.optBoolean("sticky", false);
            this.holdPeriod = creativeObject.optInt("holdPeriod", 0);
            this.scaleWebviewToAd = creativeObject.optBoolean("scaleWebviewToAd", true);
        }

        @Override
        public void setupContainerFeatures() {}

        @Override
        public void useCustomClose(boolean useCustomClose) {}

        public Container getContainer() {
            return container;
        }

        /**
         * Stores the context weakly, renders the HTML components, then registers an open listener.
         * That listener, not render itself, starts the OM session and viewability tracking, and
         * only while no impression has been recorded.
         */
        @Override
        public void render(Context context) {
            this.context = new WeakReference<>(context);

            renderComponents(context);

            container.setOnOpenListener(new Container.OnOpenListener() {
                @Override
                public void onOpen() {
                    if (!impressed) {
                        // progressBar is non-null here only if preload saw sticky or
                        // addProgressBar has already run.
                        setOmAdSession(OmController.getInstance().createHtmlAdSession(webView, new View[]{footerLayout, progressBar}));
                        if (impressionListener != null){
                            impressionListener.onView();
                        }

                        viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
                            @Override
                            public void onViewabilityChange(int visible, ViewabilityMeasurer.POSISTION pos) {

                                // Every change is forwarded both as a viewability event and as a
                                // "viewabilityPosition" event carrying [visible, pos], whatever
                                // the sticky state.
                                InterscrollerDisplayAd.this.collectAndTriggerEvent(visible);
                                InterscrollerDisplayAd.this.triggerEvent("viewabilityPosition", new JSONArray().put(visible).put(pos));

                                // With a threshold of 50, a report of 50 while not sticky marks
                                // the impression once. The same report while sticky does nothing,
                                // and a later report counts once setSticky(false) has run.
                                if (visible >= Controller.getInstance().getImpTrackingPercent() && !sticky) {
                                    // no impression is counted while the ad is held (sticky)
                                    if (!impressed) {
                                        markImpressed();
                                    }

                                }

                            }
                        });
                        viewabilityMeasurer.track(InterscrollerDisplayAd.this.getView());
                    }
                }
            });

            // The cast needs adLayout's params to be RelativeLayout.LayoutParams; margins and size
            // are overwritten so the ad fills its parent.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // A failed background-colour lookup is only logged, and the layout keeps its earlier
            // background.
            try {
                InterscrollerPlacement placement = (InterscrollerPlacement)Controller.getInstance().getPlacement(placementId);
                adLayout.setBackgroundColor(placement.getBackGroundColor());
            } catch (DioSdkException e) {
                e.printStackTrace();
            }
        }


        /**
         * Adds the overlays after HtmlAd's preload. If adLayout is still null, nothing is added
         * and headerLayout, footerLayout and scrollToContinue stay null.
         */
        @Override
        public void preload () {
            super.preload();

            if (adLayout == null) return;

            footerLayout = buildFooter(getPlacementId(), getFormat());
            // Added at the end of the children so it draws over the web view; the header, added
            // afterwards, draws over both.
            adLayout.addView(footerLayout, adLayout.getChildCount());
            scrollToContinue = (TextView)footerLayout.getChildAt(0);

            if (!sticky) {
                scrollToContinue.setVisibility(View.GONE);
            } else {
                // make sure the footer of sticky is not flashing
                scrollToContinue.setVisibility(View.INVISIBLE);
            }
            // Starts shifted down by one footer height and locked; releaseDwell later slides it up
            // by the same amount.
            footerLayout.setTranslationY(AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT));
            lockFooter(true);

            // "Sponsored" appears only for a sticky ad with a positive hold period; a sticky ad
            // with holdPeriod 0 still shows the scroll prompt.
            if (sticky && holdPeriod > 0) {
                headerLayout = buildHeader(getPlacementId(), SPONSORED);
            } else {
                headerLayout = buildHeader(getPlacementId(), SCROLL_TO_CONTINUE_WITH_CONTENT);
            }
            adLayout.addView(headerLayout, adLayout.getChildCount());

            // The bar is only created here, not attached; addProgressBar places it in adLayout.
            if (sticky) {
                progressBar = initProgressBar();
            }
        }

        @Override
        public boolean isReadyToPlay(Context context) {
            // Display ads need a WebView package installed on the device.
            return SafeWebView.isWebViewPackageExisted(context);
        }

        @Override
        public View getView() {
            return container.getLayout();
        }

        /**
         * The click listener fires after HtmlAd has handled the URI.
         */
        @Override
        public void openUri(Uri url) {
            super.openUri(url);
            if (clickListener != null) {
                clickListener.onClick();
            }
        }

        @Override
        public ViewabilityMeasurer getViewablityMeasurer() {
            return viewabilityMeasurer;
        }

        /**
         * Reuses the bar if present and first detaches it from any previous parent, since
         * Android's addView throws when the child already has one. Each call therefore moves the
         * bar to the end of adLayout's children.
         */
        @Override
        public ProgressBar addProgressBar() {
            if (progressBar == null) {
                progressBar = initProgressBar();
            }

            ViewGroup parent = (ViewGroup) progressBar.getParent();

            if (parent != null) {
                parent.removeView(progressBar);
            }

            adLayout.addView(progressBar);
            return progressBar;
        }


        @Override
        public boolean isReveal() {
            return this.reveal;
        }

        @Override
        public RelativeLayout getHeaderLayout () {
            return this.headerLayout;
        }

        @Override
        public RelativeLayout getFooterLayout () {
            return this.footerLayout;
        }

        @Override
        public String getPlacementType() {
            return this.placementType;
        }

        @Override
        public boolean isSticky () {
            return this.sticky;
        }

        @Override
        public int getHoldPeriod () {
            return this.holdPeriod;
        }

        @Override
        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        @Override
        public TextView getScrollToContinue()   {
            return this.scrollToContinue;
        }

        @Override
        public void lockFooter(boolean lock) {
            this.isFooterLocked = lock;
        }

        @Override
        public boolean isFooterLocked() {
            return this.isFooterLocked;
        }

        /**
         * Sizes the web view to a 0.6666 width-to-height frame against the device pixel width.
         * Example: width 1080 and a 1920 container give 0.5625, below the ratio, so the height
         * becomes 1080/0.6666 = 1620 and the view is centred vertically. With a 1500 container the
         * ratio is 0.72, so the height is 1500 minus the header offset and the width is that
         * height times 0.6666. A container of 0 makes the double division infinite, which takes
         * the second branch.
         */
        @Override
        public void adjustLayoutSize(int containerHeight){
            if (!scaleWebviewToAd) {
                FrameLayout.LayoutParams webLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
                webLayoutParams.topMargin = AdUnit.getPxToDp(HEADER_HEIGHT);
                return;
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
            double width = Controller.getInstance().deviceDescriptor.getPxWidth();

            boolean needHeader = (width/containerHeight < BASE_ASPECT_RATIO);
            if (needHeader) {
                // has header and footer
                lp.height = (int)( width/BASE_ASPECT_RATIO );
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.topMargin = AdUnit.getPxToDp(20);
                lp.gravity = Gravity.CENTER_VERTICAL;
            } else {
                // fullheight, has header and footer
                lp.height = containerHeight - AdUnit.getPxToDp(HEADER_HEIGHT);
                lp.width = (int)( lp.height * BASE_ASPECT_RATIO );
                lp.topMargin = AdUnit.getPxToDp(HEADER_HEIGHT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            }
        }

        /**
         * Ends the hold: shows the scroll prompt, slides the web view, footer and header up
         * together, and hides the header when the animation ends. translationYBy is relative, so
         * each call shifts them again. Below Jelly Bean the positions are set at once and the
         * header is hidden immediately.
         */
        @Override
        public void releaseDwell() {
            getScrollToContinue().setVisibility(View.VISIBLE);
            Runnable endAction = new Runnable() {
                @Override
                public void run() {
                    getHeaderLayout().setVisibility(View.GONE);
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.animate().translationYBy(-AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT)).start();
                getFooterLayout().animate().translationYBy(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT)).start();
                getHeaderLayout().animate().translationYBy(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT)).withEndAction(endAction).start();
            } else {
                webView.setY(-AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT));
                getFooterLayout().setY(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT));
                getHeaderLayout().setY(-AdUnit.getPxToDp(HEADER_HEIGHT));
                getHeaderLayout().setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing until the ad has been shown. Otherwise it places the web view under the
         * header and hides the footer and the prompt.
         */
        @Override
        public void showHeaderAndRemoveFooter() {
            if (!this.wasShown()) {
                return;
            }

            if (!scaleWebviewToAd) {
                webView.setY(AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT));
            } else {
                // the webview is centered vertically below the header
                int topTop = (adLayout.getHeight() - webView.getHeight() - AdUnit.getPxToDp(HEADER_HEIGHT)) / 2;
                // Example with a header offset of 100: a 1920 layout and a 1620 web view give
                // (1920 - 1620 - 100)/2 = 100, so the web view's top lands at 200.
                webView.setY(topTop + AdUnit.getPxToDp(HEADER_HEIGHT));
            }

            getScrollToContinue().setVisibility(View.GONE);
            getHeaderLayout().setVisibility(View.VISIBLE);
            getFooterLayout().setVisibility(View.GONE);
        }

        /**
         * HtmlAd's close runs first. The view is then collapsed to zero height and tracking stops,
         * but only when the view and its params exist. The stored container is cleared and the web
         * view destroyed last, so nothing here may use webView afterwards.
         */
        @Override
        public void close() {
            super.close();
            if (getView() != null && getView().getLayoutParams() != null) {
                getView().getLayoutParams().height = 0;
                getView().requestLayout();
                if (viewabilityMeasurer != null) viewabilityMeasurer.stopTracking();
            }


            Controller.getInstance().setStoredContainer(null);
            if (webView != null) {
                webView.destroy();
            }
        }

        /**
         * Marks the fallback, reports a "fallback" metric, and tells every preload listener there
         * is no fill.
         */
        @Override
        public void fallback() {
            setFallbackTriggered(true);
            callMetricTracking("fallback");

            for (OnPreloadListener listener : preloadListeners) {
                listener.onNoFill();
            }
        }

        /**
         * A negative getHeight() leaves the web view's scale untouched; zero is passed on, which
         * WebView treats as its default scale.
         */
        @Override
        protected void scaleWebivew() {
            int scale = getHeight();
            if (scale >= 0) {
                webView.setInitialScale(scale);
            }
        }
    }

    /**
     * Interscroller form of a VAST video. preload fetches the media file, and render builds the
     * player and adds the footer and header inside player.getView(). Its viewability listener both
     * counts the impression and pauses or resumes playback.
     */
    public static class InterscrollerVideoAd extends VastAd implements InterscrollerAdInterface {
        public final static String TAG = "InterscrollerVideoAd";

        private boolean reveal;
        private boolean sticky;
        public boolean isFooterLocked;
        private RelativeLayout headerLayout;
        private RelativeLayout footerLayout;
        private TextView scrollToContinue;
        private ProgressBar progressBar;
        private ViewabilityMeasurer viewabilityMeasurer = new ViewabilityMeasurer(5L);
        private int holdPeriod;


        /**
         * Uses the same flag defaults as the display ad; there is no scaleWebviewToAd flag here.
         */
        public InterscrollerVideoAd(String pid, JSONObject creativeObject, JSONObject unitsObject) {
            super(pid, creativeObject, unitsObject);
            this.reveal = creativeObject.optBoolean("reveal", false);
            this.sticky = creativeObject.optBoolean("sticky", false);
            this.holdPeriod = creativeObject.optInt("holdPeriod", 0);
        }

        @Override
        public boolean isReadyToPlay(Context context) {
            // Always true; readiness is reported through preload's listeners instead.
            return true;
        }

        /**
         * A parse error is only logged, and the videoData check below decides what happens next.
         * With no videoData, each preload listener gets onError and nothing loads. Otherwise the
         * "url" value, an empty string if absent, is loaded by FileLoader, whose callbacks forward
         * onLoaded or onError to every listener.
         */
        @Override
        public void preload () {
            try {
                parseMediaFile();
            } catch (DioSdkInternalException e) {
                e.printStackTrace();
            }

            if (this.videoData == null) {
                for (OnPreloadListener listener : preloadListeners) {
                    listener.onError();
                }
                return;
            }

            this.url = this.videoData.optString("url");
            FileLoader fileLoader = new FileLoader(this.url);
            fileLoader.setListener(new FileLoader.OnLoadedListener() {
                @Override
                public void onLoaded() {
                    Log.i(TAG, "Media file loaded successfully");
                    Controller.getInstance().logMessage("Media file loaded successfully", 3, TAG);
                    for (OnPreloadListener listener : preloadListeners) {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onLoadError() {
                    for (OnPreloadListener listener : preloadListeners) {
                        listener.onError();
                    }
                }
            });
            fileLoader.exec();

            // Reported whether or not the file loads, since it sits outside both callbacks.
            this.callMetricAdLoad();
        }

        /**
         * Only "defaultMute" comes from the creative data (default false). For every video, sound
         * control, interscroller style, continuous play and viewability change are switched on and
         * the timer is switched off.
         */
        @Override
        protected void setVideoFeatures() {
            player.setFeature("defaultMute", data.optBoolean("defaultMute", false));
            player.setFeature("soundControl", true);

            player.setFeature("interscrollerStyle", true);
            player.setFeature("showTimer", false);

            player.setFeature("continuous", true);
            player.setFeature("viewabilityChange", true);
        }

        /**
         * Creates and attaches the bar on the first call only; later calls return it without
         * moving it. addView turns the FrameLayout params into the parent's own kind, so the cast
         * needs player.getView() to be a RelativeLayout. The bottom rule replaces the gravity,
         * which is not carried over.
         */
        @Override
        public ProgressBar addProgressBar() {
            if (progressBar == null) {
                progressBar = initProgressBar();
                player.getView().addView(progressBar);
                ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            return progressBar;
        }

        /**
         * Runs renderAdComponents first, since every later step goes through player. playFromFile
         * comes last, after the footer and header are in place.
         */
        @Override
        public void render(Context context) throws DioSdkInternalException{
            this.context = new WeakReference<>(context);

            renderAdComponents();
            CustomVideoView videoView = (CustomVideoView)player.getView().findViewById(R.string.videoView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
            // The video is pushed down by the header height and shifted down again by half of it.
            lp.topMargin = AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT);
            videoView.setTranslationY(AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT) / 2);


            this.beenRendered = true;

            viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
                @Override
                public void onViewabilityChange(int visible, ViewabilityMeasurer.POSISTION pos) {

                    // Playback needs strictly more than 50: a report of 50 pauses and 51 plays.
                    // Because the impression check sits inside this branch, an impression
                    // threshold of 50 or lower acts as 51.
                    boolean playState = visible > 50;
                    player.setVisible(playState);

                    if (playState) {
                        if (!impressed && !sticky) {
                            if (visible >= Controller.getInstance().getImpTrackingPercent()) {
                                // no impression is counted while the ad is held (sticky)
                                markImpressed();
                            }
                        }

                        // Resumes only when the measurer's last stored value also exceeds 50.
                        if (!player.isPlaying() && viewabilityMeasurer.getLastViewability() > 50) {
                            player.resume();
                        }
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                }
            });
            viewabilityMeasurer.track(player.getView());

            // make sure this will overlay the video
            footerLayout = buildFooter(getPlacementId(), getFormat());
            player.getView().addView(footerLayout, player.getView().getChildCount());
            scrollToContinue = (TextView)footerLayout.getChildAt(0);

            // Non-sticky ads collapse the prompt to zero height rather than hiding it; sticky ones
            // keep it invisible until releaseDwell shows it.
            if (!sticky) {
                scrollToContinue.setHeight(0);
            } else {
                // make sure the footer of sticky is not flashing
                scrollToContinue.setVisibility(View.INVISIBLE);
            }

            // Uses the same starting offset and lock as the display footer; releaseDwell slides it
            // up.
            footerLayout.setTranslationY(AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT));
            lockFooter(true);

            if (sticky && holdPeriod > 0) {
                headerLayout = buildHeader(getPlacementId(), SPONSORED);
            } else {
                headerLayout = buildHeader(getPlacementId(), SCROLL_TO_CONTINUE_WITH_CONTENT);
            }

            player.getView().addView(headerLayout, player.getView().getChildCount());

            player.getView().setBackgroundColor(Color.BLACK);
            // Found only when buildFooter saw format "video"; the null check covers any other
            // format.
            LinearLayout tapToLearnMoreLayout = (LinearLayout)footerLayout.findViewById(R.string.tapToLearnMoreLayout);

            if (tapToLearnMoreLayout != null) {
                tapToLearnMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the strip redirects to the creative's clickUrl.
                        InterscrollerVideoAd.this.redirect(InterscrollerVideoAd.this.clickUrl);
                    }
                });
            }

            playFromFile();
        }

        @Override
        public RelativeLayout getHeaderLayout () {
            return this.headerLayout;
        }

        /**
         * Stops viewability tracking after VastAd's close and clears the stored container; unlike
         * the display ad, it leaves the view's height as it is.
         */
        @Override
        public void close()      {
            super.close();
            // Tracking stops with the player, as in the display ad's close.
            viewabilityMeasurer.stopTracking();
            Controller.getInstance().setStoredContainer(null);
        }


        @Override
        public boolean isReveal() {
            return this.reveal;
        }

        @Override
        public boolean isSticky () {
            return this.sticky;
        }

        @Override
        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        @Override
        public RelativeLayout getFooterLayout () {
            return this.footerLayout;
        }

        @Override
        public ViewabilityMeasurer getViewablityMeasurer() {
            return this.viewabilityMeasurer;
        }

        @Override
        public void lockFooter(boolean lock) {
            this.isFooterLocked = lock;
        }

        @Override
        public boolean isFooterLocked() {
            return this.isFooterLocked;
        }

        @Override
        public TextView getScrollToContinue()   {
            return this.scrollToContinue;
        }


        /**
         * Releases the dwell the same way as the display ad, but moves the player's surface view
         * instead of a web view.
         */
        @Override
        public void releaseDwell() {
            getScrollToContinue().setVisibility(View.VISIBLE);
            Runnable endAction = new Runnable() {
                @Override
                public void run() {
                    getHeaderLayout().setVisibility(View.GONE);
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                player.getSurfaceView().animate().translationYBy(-AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT)).start();
                getFooterLayout().animate().translationYBy(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT)).start();
                getHeaderLayout().animate().translationYBy(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT)).withEndAction(endAction).start();
            } else {
                player.getSurfaceView().setTranslationY(-AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT));
                getFooterLayout().setTranslationY(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT));
                getHeaderLayout().setTranslationY(-AdUnit.getPxToDp(Interscroller.FOOTER_HEIGHT));
                getHeaderLayout().setVisibility(View.GONE);
            }
        }


        /**
         * Does nothing until the ad has been shown; then it puts the surface view below the header
         * offset and hides the prompt and the footer.
         */
        @Override
        public void showHeaderAndRemoveFooter() {
            if (!this.wasShown()) {
                return;
            }

            player.getSurfaceView().setY(AdUnit.getPxToDp(Interscroller.HEADER_HEIGHT));
            getScrollToContinue().setVisibility(View.GONE);
            getHeaderLayout().setVisibility(View.VISIBLE);
            getFooterLayout().setVisibility(View.GONE);
        }

        @Override
        public int getHoldPeriod () {
            return this.holdPeriod;
        }

        /**
         * Video sizing is left to the player, so this does nothing.
         */
        @Override
        public void adjustLayoutSize(int containerHeight) {

        }
    }

}
