// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): no ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
    @Override
    public String toString() {
        return "No ad network here: no fill";
    }
}
