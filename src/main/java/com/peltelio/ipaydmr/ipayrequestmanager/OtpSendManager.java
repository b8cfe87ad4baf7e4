/*
 * Sends an OTP request and turns the reply into a callback. A send confirmed with otp "1" gives
 * SEND with the OTP reference, a refusal with otp "0" gives "0" with the server text, and any
 * other reply passes statuscode and status straight through. As in the other managers, one shared
 * instance stores the listener and request text in sendRequest, queues a ParamStringRequest with
 * itself as handler, and reports failures as ERROR along with a Crashlytics record.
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

public class OtpSendManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpSendManager.class.getSimpleName();
    public static OtpSendManager instance = null;
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    /**
     * Replaced on every sendRequest, so only the latest caller gets OTP results.
     */
    public ResponseListener listener;
    public Profile response;
    /**
     * Starts as "blank" and holds the latest URL for Crashlytics.
     */
    public String lastRequest = "blank";

    public OtpSendManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the first instance built, keeping that call's application context for the shared
     * request queue.
     */
    public static OtpSendManager getInstance(Context context) {
        if (instance == null) {
            instance = new OtpSendManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // An HTTP error with a response body is mapped by status code; a timeout or lost
            // connection gets serverErrorMessage.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // 404, 500, 503 and 504 each map to a specific AppConfig text, and every other
                // code maps to serverErrorMessage.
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
        // Always recorded, with the request text in front, whether or not the listener was told.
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
                // data is read for every non-empty reply, before statuscode is checked; a failure
                // reply may omit otp and otpReference.
                org.json.JSONObject jsonData = new org.json.JSONObject(jsonResponse.getString("data"));
                String otpStatus = jsonData.optString("otp");
                String otpRef = jsonData.optString("otpReference");
                // The SEND callback needs both conditions. For example, statuscode "OTP" with otp
                // "1" and otpReference "R1" gives onResponse2("SEND", "R1").
                if (statuscode.equals("OTP") && otpStatus.equals("1")) {
                    listener.onResponse2("SEND", otpRef);
                } else if (statuscode.equals("OTP") && otpStatus.equals("0")) {
                    listener.onResponse2("0", status);
                } else {
                    listener.onResponse2(statuscode, status);
                }
            }

        } catch (Exception e) {
            // Parse failures, and exceptions from the listener, become ERROR, and the failure type
            // is reported to Crashlytics.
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
     * Queues the request and returns; url and params must not be null, because both are logged, and
     * url is stored as text.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // 300000 ms timeout, one retry at 600000 ms (backoff 1.0), so a failure can take about 15
        // minutes to reach onErrorResponse.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
