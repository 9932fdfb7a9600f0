/*
 * Binds a native content ad into the ads_content_item layout. The headline, body, call-to-action
 * and first image are copied into views found by id, and each view is registered with the
 * NativeContentAdView before the ad is attached. getDefault returns an instance tied to that
 * layout.
 */
package co.pellevo.mcpe.autobuild;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.clockbyte.admobadapter.NativeAdLayoutContext;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class ContentAdLayoutContext extends NativeAdLayoutContext {

    public ContentAdLayoutContext(final int adLayoutId) {
        super();
        this.setAdLayoutId(adLayoutId);
    }

    public static ContentAdLayoutContext getDefault(){
        return (new ContentAdLayoutContext(R.layout.ads_content_item));
    }

    @Override
    public void bind(NativeAdView adView, NativeAd adData) throws ClassCastException{
        // A missing view or ad is ignored silently, while a mismatched ad or view type throws
        // ClassCastException.
        if (adView==null || adData==null) return;

        if (!(adData instanceof NativeContentAd) || !(adView instanceof NativeContentAdView)) throw new ClassCastException();
        NativeContentAd cad = (NativeContentAd)adData;
        NativeContentAdView ccontentAdView = (NativeContentAdView) adView;

        TextView tvHeader = adView.findViewById(R.id.tvHeader);
        String textHeader = cad.getHeadline().toString();
        // Headlines over 30 characters are cut, e.g. 45 characters become the first 30 plus "...",
        // 33 in all; the body below follows the same rule at 80.
        if (cad.getHeadline().length()>30){
            textHeader = cad.getHeadline().toString().substring(0, 30)+"...";
        }
        tvHeader.setText(textHeader);
        ccontentAdView.setHeadlineView(tvHeader);

        TextView tvDescription = adView.findViewById(R.id.tvDescription);
        if (cad.getBody().length()>80){
            tvDescription.setText(cad.getBody().toString().substring(0, 80)+"...");
        }else {
            tvDescription.setText(cad.getBody().toString());
        }
        ccontentAdView.setBodyView(tvDescription);

        Button btnAction = adView.findViewById(R.id.btnAction);
        btnAction.setText(cad.getCallToAction());
        ccontentAdView.setCallToActionView(btnAction);

        ImageView ivImage = adView.findViewById(R.id.ivImage);
        // A null or empty image list hides the image view; otherwise only the first image is
        // shown.
        if (cad.getImages()!=null && cad.getImages().size()>0) {
            ivImage.setImageDrawable(cad.getImages().get(0).getDrawable());
            ivImage.setVisibility(View.VISIBLE);
        }else{
            ivImage.setVisibility(View.GONE);
        }

        // setNativeAd comes after the asset views are registered so the ad view knows them when
        // the ad is attached.
        adView.setNativeAd(adData);
    }
}
