/*
 * Binds a native app-install ad into the ads_install_item layout. It copies the headline, body,
 * call-to-action and first image into views found by id. Each of those views, the image included,
 * is registered with the NativeAppInstallAdView before setNativeAd attaches the ad. getDefault
 * returns an instance bound to that layout.
 */
package co.pellevo.mcpe.autobuild;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.clockbyte.admobadapter.NativeAdLayoutContext;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class InstallAppAdLayoutContext extends NativeAdLayoutContext {
    public InstallAppAdLayoutContext(final int adLayoutId) {
        super();
        this.setAdLayoutId(adLayoutId);
    }

    public static InstallAppAdLayoutContext getDefault(){
        return (new InstallAppAdLayoutContext(R.layout.ads_install_item));
    }

    @Override
    public void bind(NativeAdView adView, NativeAd adData) throws ClassCastException{
        // A null view or ad returns without binding, and any other ad or view type throws
        // ClassCastException.
        if (adView==null || adData==null) return;

        if (!(adData instanceof NativeAppInstallAd) || !(adView instanceof NativeAppInstallAdView)) throw new ClassCastException();
        NativeAppInstallAd iad = (NativeAppInstallAd)adData;
        NativeAppInstallAdView installContentAdView = (NativeAppInstallAdView) adView;

        TextView tvHeader = installContentAdView.findViewById(R.id.tvHeader);
        String textHeader = iad.getHeadline().toString();
        // A headline longer than 30 characters keeps its first 30 plus "...", e.g. 50 characters
        // become 33; bodies are cut the same way past 80.
        if (iad.getHeadline().length()>30){
            textHeader = iad.getHeadline().toString().substring(0, 30)+"...";
        }
        tvHeader.setText(textHeader);
        installContentAdView.setHeadlineView(tvHeader);

        TextView tvDescription = installContentAdView.findViewById(R.id.tvDescription);
        if (iad.getBody().length()>80){
            tvDescription.setText(iad.getBody().toString().substring(0, 80)+"...");
        }else {
            tvDescription.setText(iad.getBody().toString());
        }
        installContentAdView.setBodyView(tvDescription);

        Button btnAction = installContentAdView.findViewById(R.id.btnAction);
        btnAction.setText(iad.getCallToAction());
        installContentAdView.setCallToActionView(btnAction);

        ImageView ivImage = installContentAdView.findViewById(R.id.ivImage);
        // With a null or empty image list the image view is set to GONE; otherwise it shows the
        // first image's drawable.
        if (iad.getImages()!=null && iad.getImages().size()>0) {
            ivImage.setImageDrawable(iad.getImages().get(0).getDrawable());
            ivImage.setVisibility(View.VISIBLE);
        }else{
            ivImage.setVisibility(View.GONE);
        }
        // The image view is registered like the other asset views before setNativeAd attaches the
        // ad.
        installContentAdView.setImageView(ivImage);
        installContentAdView.setNativeAd(iad);
    }
}
