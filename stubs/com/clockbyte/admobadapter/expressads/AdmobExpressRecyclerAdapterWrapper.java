// Stand-in for the ad adapter library's list wrapper (an ad service, not rebuilt here). The app
// only declares a field of this type and never creates one.
package com.clockbyte.admobadapter.expressads;

public class AdmobExpressRecyclerAdapterWrapper {
}
