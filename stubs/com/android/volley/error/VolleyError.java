// Stand-in for the HTTP request library's error (not served by any registry).
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause.toString(), cause);
    }
}
