// Stand-in for the HTTP request library's request base (not served by any registry), written from
// the app's callers: a GET of a URL whose body a subclass turns into its result.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.io.InputStream;

public abstract class Request<T> {
    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private boolean shouldCache = true;

    protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** Nothing is cached here: every request goes to the network. */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /** Turns the response body into the result; runs on the worker thread. */
    protected abstract T parseResponse(InputStream body, long length) throws IOException;

    void deliverResponse(T result) {
        if (listener != null) listener.onResponse(result);
    }

    void deliverError(VolleyError error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
