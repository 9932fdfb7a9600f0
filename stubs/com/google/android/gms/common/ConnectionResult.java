// Stand-in for the Play services availability result (the Play services host is not on these
// machines).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
