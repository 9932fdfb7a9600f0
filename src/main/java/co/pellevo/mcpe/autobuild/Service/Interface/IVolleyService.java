/*
 * Supplies a Volley RequestQueue for a given Context.
 */
package co.pellevo.mcpe.autobuild.Service.Interface;

import android.content.Context;

import com.android.volley.RequestQueue;

public interface IVolleyService {
    RequestQueue getRequestQueue(Context context);
}
