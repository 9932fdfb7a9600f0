// Stand-in for the HTTP request library's queue (not served by any registry): runs each request
// with HttpURLConnection on a worker thread and delivers its result or error on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int status = connection.getResponseCode();
                // Any status outside 2xx becomes a plain VolleyError with no response attached,
                // while the library's network layer reports such statuses as error subclasses that
                // carry the response.
                if (status < 200 || status >= 300) {
                    connection.disconnect();
                    throw new VolleyError("HTTP " + status + " for " + request.getUrl());
                }
                T result;
                try (InputStream body = connection.getInputStream()) {
                    result = request.parseResponse(body, connection.getContentLengthLong());
                } finally {
                    connection.disconnect();
                }
                mainHandler.post(() -> request.deliverResponse(result));
            } catch (Exception e) {
                VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                mainHandler.post(() -> request.deliverError(error));
            }
        });
        return request;
    }
}
