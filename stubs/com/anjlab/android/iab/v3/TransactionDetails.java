// Stand-in for the billing library's purchase record (the store's billing service is not on these
// machines); no purchase ever completes here, so none is made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
