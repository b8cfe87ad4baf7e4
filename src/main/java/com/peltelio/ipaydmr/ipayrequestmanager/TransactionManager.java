/*
 * Sends a money-transfer request and passes the top-level statuscode and status of the reply to
 * the caller's ResponseListener without reading anything deeper. One shared instance is used;
 * sendRequest stores the listener and request text and queues a ParamStringRequest whose replies
 * come back to this object's onResponse and onErrorResponse. Network errors become ERROR with an
 * AppConfig message picked by status code, and every failure is recorded in Crashlytics with the
 * request text.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.rbldmr.model.Profile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class TransactionManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionManager.class.getSimpleName();
    public static TransactionManager instance = null;
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    public ResponseListener listener;
    /**
     * A new Profile is assigned on every reply; the onResponse parameter named response hides this
     * field there.
     */
    public Profile response;
    /**
     * Shows "blank" in any report made before the first sendRequest.
     */
    public String lastRequest = "blank";

    public TransactionManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is used; later contexts are ignored.
     */
    public static TransactionManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Without an HTTP response body, for example after a timeout, the caller gets ERROR
            // with serverErrorMessage.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // For example, 500 gives genericErrorMessage, and a code such as 502 falls through
                // to serverErrorMessage.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every failure.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            this.response = new Profile();
            String statuscode = "";
            String status = "";
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            // A body of exactly "null", empty or "[]" gives no callback, only the log line below.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                statuscode = jsonResponse.getString("statuscode");
                status = jsonResponse.getString("status");
                // Both branches send the same thing. For example, a TXN reply becomes
                // onResponse2("TXN", status), and a failed transfer code arrives unchanged for the
                // listener to decide on.
                if (statuscode.equals("TXN")) {
                    listener.onResponse2(statuscode, status);
                } else {
                    listener.onResponse2(statuscode, status);
                }
            }

        } catch (Exception e) {
            // Parse errors, and exceptions thrown by the listener, end as ERROR, and the failure
            // type goes to Crashlytics.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the listener shared by all in-flight requests on this manager, then queues; the result
     * comes back asynchronously. url and params must not be null.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // One retry with a 1.0 backoff: the first attempt waits 300000 ms and the retry 600000 ms,
        // about 15 minutes in total.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
