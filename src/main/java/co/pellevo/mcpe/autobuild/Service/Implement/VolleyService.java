package co.pellevo.mcpe.autobuild.Service.Implement;

import android.content.Context;

import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import com.android.volley.RequestQueue;

/**
 * Keeps one request queue for the app, made on first use.
 */
public class VolleyService implements IVolleyService {
    private RequestQueue requestQueue;

    @Override
    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }
}
