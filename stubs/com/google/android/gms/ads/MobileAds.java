// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Nothing to start: the listener is not called, as no ad network answers here. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    /** No ad is requested here, so the configuration has nothing to apply to. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
