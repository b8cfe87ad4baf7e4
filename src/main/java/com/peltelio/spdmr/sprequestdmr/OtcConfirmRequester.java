/*
 * Sends one request and reports the JSON reply to a ResponseListener as a code and a text.
 * sendRequest saves the listener and lastRequest, then queues a ParamStringRequest that calls back
 * into this object. Here the branch that returns the OTCReferenceCode is taken on statuscode "23",
 * not "0". Every other status, "0" included, passes on the status message, and HTTP and parse
 * failures arrive as "ERROR".
 */
package com.peltelio.spdmr.sprequestdmr;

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

public class OtcConfirmRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = OtcConfirmRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Lazily created and never cleared. Because it has a single listener field, only the latest
     * caller of sendRequest is notified.
     */
    public static OtcConfirmRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    /**
     * The url text, for example "U". It is put in front of Crashlytics
     * reports so a failure can be matched to its call.
     */
    public String lastRequest = "blank";

    public OtcConfirmRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OtcConfirmRequester getInstance(Context context) {
        if (instance == null) {
            instance = new OtcConfirmRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A missing networkResponse, as with a Volley timeout, skips every branch: the
            // listener gets serverErrorMessage and Crashlytics learns of it.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject r = new JSONObject(response);
                String statuscode = r.getString("statuscode");
                String message = r.getString("status");

                // {"statuscode":"23","status":"x","OTCReferenceCode":"R2"} gives ("23","R2"),
                // while {"statuscode":"0","status":"ok"} gives ("0","ok") without reading
                // OTCReferenceCode.
                if (statuscode.equals("23")) {
                    String orderId = r.getString("OTCReferenceCode");
                    listener.onResponse2(statuscode, orderId);
                } else {
                    listener.onResponse2(statuscode, message);
                }

            }
        } catch (Exception ex) {
            // A body that is not an object, or a missing statuscode or status, lands here as
            // ERROR, and the failure type is recorded.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + ex.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(logTag, ex.toString());
            }
        }

        // Logged after handling, so the raw reply is printed whether it parsed or not.
        if (AppConfig.featureEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }
    public void sendRequest(ResponseListener responseListener,String url, Map<String, String> param) {
        this.listener = responseListener;
        Request<String> eRequest = new ParamStringRequest(url,
                param, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(logTag, url.toString() + param.toString());
        }
        lastRequest = url.toString();
        // 300 s timeout, one retry, timeout not increased between attempts
        eRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(eRequest);
    }
}
