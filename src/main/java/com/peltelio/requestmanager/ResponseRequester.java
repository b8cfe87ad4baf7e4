/*
 * Sends general requests on the VolleyProvider queue and forwards the server's statuscode as the
 * tag to the stored ResponseListener. Only the message changes when the code is neither SUCCESS
 * nor FAILED. The shared static instance carries the latest listener and request description from
 * sendRequest to the Volley callbacks. HTTP errors with a body map to AppConfig messages. Parse
 * errors and Volley errors go to Crashlytics.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class ResponseRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ResponseRequester.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static ResponseRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Describes the latest request for crash reports as the URL followed by the parameter key set.
     */
    public String requestInfo = "blank";

    /**
     * Creates the requester on the shared request queue.
     *
     * @param context must pass context
     */
    public ResponseRequester(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the shared instance of this class, creating it on first use.
     *
     * @param context must pass context
     * @return return object of current class
     */
    public static ResponseRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Both the network response and its data must be present for the status mapping.
            // Otherwise, for example on a timeout, the listener gets serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                // 404 gives notFoundMessage, 500 gives genericErrorMessage, 503 gives
                // maintenanceMessage and 504 gives gatewayTimeoutMessage. Any other status gets
                // serverErrorMessage.
                if (networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Runs after the mapping for every error, whether or not a callback was made.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE","Server not Responding!");
            } else {
                JSONObject json = new JSONObject(response);
                // A missing statuscode or status key throws, which leads to ("ERROR","Something
                // wrong happening!!").
                String str = json.getString("statuscode");
                String status = json.getString("status");
                // SUCCESS and FAILED pass the server's text through unchanged, so
                // {"statuscode":"FAILED","status":"Low balance"} gives ("FAILED","Low balance").
                if (str.equals("SUCCESS")) {
                    listener.onResponse2(str,status);
                } else if (str.equals("FAILED")) {
                    listener.onResponse2(str,status);
                } else {
                    // Any other code still reaches the listener as its own tag, paired with a
                    // fixed message.
                    listener.onResponse2(str,"Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Also recorded in Crashlytics with the exception type, so malformed bodies can be
            // traced.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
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
        // The listener is a field on the shared instance, so the newest sendRequest decides who
        // receives any pending reply.
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString() + params.keySet().toString();
        // One retry is allowed. The first attempt waits 300000 ms and the retry waits up to 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }
}
