/*
 * Keeps one process-wide Volley RequestQueue for every caller of getInstance, built lazily and
 * started once.
 */
package com.peltelio.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyProvider {
    public static VolleyProvider instance;
    public static Context context;
    public RequestQueue requestQueue;

    public VolleyProvider(Context context) {
        VolleyProvider.context = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls build only one provider. The context from the
     * first call is kept, and contexts passed later are ignored.
     */
    public static synchronized VolleyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyProvider(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Responses are cached on disk under the context's cache directory, capped at 10 *
            // 1024 * 1024 = 10,485,760 bytes.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
}
