/*
 * Sends a remitter request and passes the top-level statuscode and status of the reply straight to
 * the caller's ResponseListener. getInstance hands out one shared instance. sendRequest stores the
 * listener and the request text, then queues a ParamStringRequest whose success and error
 * callbacks are this object's onResponse and onErrorResponse. Network failures are turned into
 * ERROR with a fixed AppConfig message, and every failure is also recorded in Crashlytics.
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

public class RemitterRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RemitterRequestManager.class.getSimpleName();
    /**
     * Shared instance built by the first getInstance call; the application context passed then is
     * the one kept.
     */
    public static RemitterRequestManager instance = null;
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    /**
     * Overwritten by every sendRequest, so with overlapping requests both replies reach the most
     * recent listener.
     */
    public ResponseListener listener;
    /**
     * Replaced with a fresh Profile at the start of each onResponse; the method parameter of the
     * same name shadows it there.
     */
    public Profile response;
    /**
     * Holds "blank" until sendRequest runs, then the URL used for Crashlytics reports.
     */
    public String lastRequest = "blank";

    public RemitterRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls reuse the first instance whatever context they pass.
     */
    public static RemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors with no HTTP response body, such as timeouts, are reported with
            // serverErrorMessage.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // For example, 404 maps to notFoundMessage and 504 to gatewayTimeoutMessage, while
                // codes outside 404, 500, 503 and 504 fall back to serverErrorMessage.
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
        // Recorded for every error, with the failing request text in front.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Refers to the field; inside this method, the bare name response is the raw reply
            // string.
            this.response = new Profile();
            String statuscode = "";
            String status = "";
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            // A body of exactly "null", empty or "[]" gives no callback at all, and only the log
            // line after the try block runs.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                statuscode = jsonResponse.getString("statuscode");
                status = jsonResponse.getString("status");
                // Both branches give the listener the server's own statuscode and status. For
                // example, a TXN reply arrives as onResponse2("TXN", status), and any other code
                // is passed on unchanged.
                if (statuscode.equals("TXN")) {
                    listener.onResponse2(statuscode, status);
                } else {
                    listener.onResponse2(statuscode, status);
                }
            }

        } catch (Exception e) {
            // Parse errors, and exceptions thrown by the listener, become ERROR with a fixed text;
            // the failure type is sent to Crashlytics.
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
     * Returns right after queuing; the outcome comes later through onResponse or onErrorResponse.
     * url and params must not be null, because they are turned into text for the log, and url
     * for lastRequest.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // Timeout of 300000 ms with one retry and a backoff of 1.0, so the retry waits up to
        // 600000 ms and failure can take about 15 minutes to surface.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
