/*
 * Requests an OTP and reports SEND with the otpReference whenever the reply's statuscode is OTP;
 * any other code is passed through as statuscode and status. Unlike OtpSendManager, the otp flag
 * does not affect the outcome. The flow is the same as in the other managers: one shared instance,
 * where sendRequest stores the listener and request text and queues a ParamStringRequest handled
 * by this object's onResponse and onErrorResponse, with failures sent back as ERROR and recorded
 * in Crashlytics.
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

public class OtpRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpRequestManager.class.getSimpleName();
    public static OtpRequestManager instance = null;
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    public ResponseListener listener;
    public Profile response;
    /**
     * Remains "blank" until sendRequest first runs, then holds the URL for Crashlytics
     * reports.
     */
    public String lastRequest = "blank";
    public OtpRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes both the instance and appSession; later contexts have no effect.
     */
    public static OtpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OtpRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // A failure with no HTTP response body is reported as ERROR with the generic server
            // message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // Known codes get specific AppConfig messages; every error uses the ERROR tag.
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
        // Logged for every error, prefixed with the request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            this.response = new Profile();
            String statuscode = "";
            String status = "";
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                statuscode = jsonResponse.getString("statuscode");
                status = jsonResponse.getString("status");
                // data is read before statuscode is checked; a failure reply may omit otp and
                // otpReference.
                org.json.JSONObject jsonData = new org.json.JSONObject(jsonResponse.getString("data"));
                String otpRef = jsonData.optString("otpReference");
                // For example, statuscode "OTP" with otpReference "R7" gives onResponse2("SEND",
                // "R7"), even when otp is "0".
                if (statuscode.equals("OTP")) {
                    listener.onResponse2("SEND", otpRef);
                } else {
                    listener.onResponse2(statuscode, status);
                }
            }

        } catch (Exception e) {
            // Exceptions from parsing or from the listener end as ERROR with a fixed text, and the
            // failure type goes to Crashlytics.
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
     * Replaces the shared listener and queues the request; replies arrive later. url and params
     * must not be null.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // A 300000 ms timeout, then one retry at 600000 ms (backoff 1.0), before onErrorResponse
        // reports failure.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
