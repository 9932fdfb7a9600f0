package co.pellevo.mcpe.autobuild.Features.AllFragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.R;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    UnifiedNativeAdViewHolder(View view) {
        super(view);
        // Every asset view is registered once, when the holder is created, so binding only has to
        // fill in content. The layout must supply these IDs inside ad_view.
        adView = view.findViewById(R.id.ad_view);
        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        // No price or store views are registered here, so the binder's price and store branches
        // find no view and skip them.
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

}
