/*
 * Fetches a reply through the shared Volley queue and stores its raw body with
 * appSession.saveOperators, without ever calling the caller's ResponseListener. getInstance must
 * run before any reply arrives, because onResponse uses the static appSession that only
 * getInstance creates. Failures are only logged and recorded to Crashlytics, so the caller gets no
 * signal of success or failure.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class SessionSyncRequester implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = SessionSyncRequester.class.getSimpleName();
    /**
     * Lazily created by getInstance; later calls return it regardless of the Context passed.
     */
    public static SessionSyncRequester instance;
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Created only in getInstance; onResponse depends on it being set.
     */
    public static AppSession appSession;

    public SessionSyncRequester(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static SessionSyncRequester getInstance(Context context)
    {
        if (instance == null) {
            instance = new SessionSyncRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only logs, and only when a network response with a non-null b exists; the Crashlytics record
     * at the end runs for every error.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            if (response != null && response.data != null) {
                if(AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Any other body, JSON or not, is saved verbatim; nothing is parsed here.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                appSession.saveOperators(response);
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response.toString());
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Set before queuing so the Crashlytics records above identify this request.
        requestInfo = URL.toString ();
        // Five-minute first timeout; with Volley's defaults of one retry and multiplier 1, the
        // retry waits 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
