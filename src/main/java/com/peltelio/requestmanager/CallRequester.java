/*
 * Sends form-parameter requests through the Volley queue from VolleyProvider and turns each reply
 * into one onResponse2 call on the caller's ResponseListener. One static instance serves every
 * caller. sendRequest stores the listener and a request description in fields, and Volley later
 * calls onResponse or onErrorResponse on this same object, which read those fields back. Replies
 * are tagged "CALL", and failures are tagged "ERROR" and recorded in Crashlytics.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class CallRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CallRequester.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static CallRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Holds the URL plus parameter names of the latest request for crash reports, and stays
     * "blank" until the first sendRequest.
     */
    public String requestInfo = "blank";

    public CallRequester(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The context is used only on the first call, and later calls ignore it. appSession is
     * assigned here and nowhere else.
     */
    public static CallRequester getInstance(Context context) {
        if (instance == null) {
            instance = new CallRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure gets this same connection message, whatever its HTTP status.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE","Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+response));
            } else {
                JSONObject jsbody = new JSONObject(response);
                String statuscode = jsbody.getString("statuscode");
                String status = jsbody.getString("status");
                // Only SUCCESS is passed on as "CALL" with the server's status text; a refused or
                // unknown reply goes as "ERROR", so it is not shown as a call-back booked.
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2("CALL",status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2("ERROR",status);
                } else {
                    listener.onResponse2("ERROR","Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request to the given url with the given params.
     *
     * @param params key value
     */
    public void sendRequest(ResponseListener listener1, String url, Map<String, String> params) {
        // The listener is one field on the shared instance, so if a second request is sent before
        // the first replies, both replies reach the second listener.
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString() + params.keySet().toString();
        // The timeout is 300000 ms with one retry and a backoff multiplier of 1. Volley adds
        // timeout times multiplier after a failure, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}
