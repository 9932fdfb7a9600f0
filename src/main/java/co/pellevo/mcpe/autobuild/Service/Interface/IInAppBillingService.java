/*
 * Supplies a BillingProcessor for a given Context.
 */
package co.pellevo.mcpe.autobuild.Service.Interface;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;

public interface IInAppBillingService {
    BillingProcessor getBillingProcessor(Context context);
}
