/*
 * Fetches text from the server and stores the raw reply in AppSession through saveProviderTypes.
 * It makes no listener callbacks: errors and parse failures are only logged, and only when
 * AppConfig.featureEnabled is set. A single static instance shares the Volley queue, and its
 * appSession comes from getInstance.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;

import java.util.Map;

public class SessionRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = SessionRequester.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static SessionRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public SessionRequester(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static SessionRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequester(context.getApplicationContext());
            // appSession is assigned only here. An instance built with the constructor alone,
            // before any getInstance call, has a null session, so the save throws and is caught in
            // onResponse.
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty body, null or [] is skipped, so the previously saved value stays in place.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body is stored exactly as received, without any parsing or validation.
                appSession.saveProviderTypes(response);
            }
        } catch (Exception e) {
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request to the given url with the given params, without retries.
     *
     * @param params key value
     */
    public void sendRequest(ResponseListener listener1, String url, Map<String, String> params) {
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // With zero retries, a request that runs past 300000 ms fails once and goes straight to
        // onErrorResponse, which only logs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        requestQueue.add(request);
    }

}
