/*
 * Connects the billing library to the main screen: getBillingProcessor lazily creates one
 * BillingProcessor with this object as its callback handler. The callbacks set the static
 * MainActivity.isPremium flag and then refresh banner ads. onBillingInitialized reads the bp
 * field, so getBillingProcessor must have run before the library delivers callbacks.
 */
package co.pellevo.mcpe.autobuild.Service.Implement;

import android.content.Context;
import android.util.Log;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class InAppPurchaseService implements IInAppBillingService, BillingProcessor.IBillingHandler {

    BillingProcessor bp;

    @Override
    public BillingProcessor getBillingProcessor(Context context) {
        // IN-APPLICATION BILLING
        if (bp == null) {
            // Created only on the first call; later calls ignore their context and return the same
            // processor.
            bp = new BillingProcessor(context, "YOUR_LICENSE_KEY", this);
        }
        return bp;
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        Log.e("EEE", "onBillingInitialized");
        // Ownership of the product id "premium" alone decides the flag.
        if (bp.isPurchased("premium")) {
            MainActivity.isPremium = true;
            Log.e("EEE", "Billing Intialized, Owned");
        } else {
            MainActivity.isPremium = false;
            Log.e("EEE", "Billing Intialized, Not Owned");
        }
        MainActivity.getInstance().showBannerAds();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any completed purchase sets premium, whatever productId was bought.
        MainActivity.isPremium = true;
        MainActivity.getInstance().showBannerAds();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("EEE", "onBillingInitialized22");
    }
}
