/*
 * Custom LinearLayout that inflates one of three native ad layouts and registers their child views
 * with the UnifiedNativeAdView so that setAd can fill them. init picks the layout from type, which
 * only the attribute constructor can change from its default. setAd then writes the ad's text,
 * toggles the visibility of icon, media, rating and advertiser, and registers the ad last.
 */
package co.pellevo.mcpe.autobuild.Features.AllFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.R;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Inflates a unified native ad layout, chosen by the "adType" attribute,
 * and binds a native ad to it.
 */

public class NativeAdsVew extends LinearLayout {
    private UnifiedNativeAdView adView;
    /**
     * Defaults to the ad_unified layout when no adType attribute changes it.
     */
    String type="xml";
    public NativeAdsVew(Context context) {
        super(context);
        init(context);
    }
    public NativeAdsVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read with a null namespace, so the plain attribute name adType is matched. It has to be
        // set before init, which uses type.
        String xml = attrs.getAttributeValue(null, "adType");

        Log.d("CustomView","adType="+xml);
        if(xml!=null)
            type=xml;
        init(context);
    }
    public NativeAdsVew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor does not read adType, so it always uses the default type.
        init(context);
    }

    private void init(Context context) {

        // Any type other than "xml" or "xml1" keeps this layout.
        int layoutTp=R.layout.ad_unified_exit;

        Log.d("CustomView","type="+type);
        if(type.equals("xml")){
           layoutTp=R.layout.ad_unified;
        }else if(type.equals("xml1")){
            layoutTp=R.layout.ad_unified1;
        }

        // Inflated with attachToRoot true, so the layout becomes a child of this view. Each layout
        // must contain R.id.ad_view and the child ids used below.
        adView = LayoutInflater.from(context).inflate(layoutTp, this, true).findViewById(R.id.ad_view);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView(){
        return adView;
    }

    /**
     * The casts assume the headline and body views are TextViews and the call-to-action view is a
     * Button. The method must be called after construction.
     */
    public void setAd(UnifiedNativeAd nativeAd) {

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE keeps the icon's space. In the "xml" layout the media view takes the
            // icon's place.
            adView.getIconView().setVisibility(View.INVISIBLE);
            if(type.equalsIgnoreCase("xml")) {
                adView.getMediaView().setVisibility(VISIBLE);
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            if(type.equalsIgnoreCase("xml")) {
                adView.getMediaView().setVisibility(GONE);
            }

        }
        // A missing rating or advertiser is hidden but keeps its space, as the icon does.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every view is filled, so that the ad is registered against views that are
        // already populated.
        adView.setNativeAd(nativeAd);
    }
}
