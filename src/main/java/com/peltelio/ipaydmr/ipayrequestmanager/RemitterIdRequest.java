/*
 * Sends a request whose "TXN" reply carries a remitter id, stores that id in the shared AppSession
 * and reports "TXN11" to a ResponseListener. sendRequest keeps the listener and a requestKey, and
 * Volley calls this object back. Unlike RemitterRegisterRequest, only the id is saved; the
 * is_verified value is not read. Other statuscodes pass through with the text under "status" as
 * the message, and empty replies produce no callback.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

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
import com.peltelio.rbldmr.model.Profile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class RemitterIdRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Url of the latest send, used to label Crashlytics reports; "blank" until then.
     */
    public String requestKey = "blank";
    // app session
    public static AppSession appSession;
    //log tag
    public static final String logTag = RemitterIdRequest.class.getSimpleName();

    public Profile result;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    /**
     * The single shared instance and its single listener slot.
     */
    public static RemitterIdRequest instance = null;

    public RemitterIdRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Makes the instance and the static appSession on the first call only, keeping that caller's
     * application Context.
     */
    public static RemitterIdRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterIdRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure without an HTTP response, such as a timeout, is answered with
            // serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The code is always "ERROR"; e.g. 503 picks maintenanceMessage and 401 picks
                // serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                // no response
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            // Also reached when the listener throws; it is then called again with
            // serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded for every error, labelled with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception( requestKey + " " + error.toString()) );
    }

    @Override
    public void onResponse(String response) {

        try {
            result = new Profile();
            // Built ahead of the emptiness test, so an exception from that constructor is answered
            // in the catch with "ERROR".
            org.json.JSONObject object = new org.json.JSONObject(response);

            // Replies of "null", "" or "[]" that reach this test get no listener call at all.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // false condition
            } else {

                // success condition

                String statuscode = object.getString("statuscode");
                String status = object.getString("status");

                // Example: statuscode "TXN" stores the id and sends ("TXN11", status); statuscode
                // "RNF" sends ("RNF", status) and leaves the stored id unchanged.
                if( statuscode.equals("TXN") ) {
                    org.json.JSONObject data = new org.json.JSONObject( object.getString("data") );

                    // The id sits two levels deep, data then remitter; each level is rebuilt from
                    // the String that h returns.
                    String id = new org.json.JSONObject( data.getString("remitter") ).getString("id");

                    // Saved before the listener call so the listener can read the new id from
                    // AppSession at once.
                    appSession.setIpayId(id);
                    listener.onResponse2( "TXN11" , status);
                }
                else {
                    listener.onResponse2( statuscode , status);
                }
            }

        } catch (Exception e) {
            // error
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            // Reports the failure type with requestKey on any failure inside the try.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Runs on both paths, only when featureEnabled.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Replaces the stored listener and key on the singleton; overlapping sends both report to the
     * latest listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // 300000 ms timeout and one retry; with multiplier 1 the retry's timeout becomes 600000
        // ms, about 900000 ms in the worst case.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        // Returns immediately; the callbacks above deliver the result later.
        requestQueue.add(stringRequest);
    }
}
