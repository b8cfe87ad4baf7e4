/*
 * Sends one money-transfer request through the shared Volley queue and reduces the reply to a code
 * and message for a ResponseListener. sendRequest saves the listener and a requestKey, and Volley
 * delivers the outcome to onResponse or onErrorResponse on this object. A "TXN" statuscode comes
 * back as "SEND"; any other statuscode is passed through, always with the text under "status" as
 * the message. No session or model store is written, so the listener sees everything the server
 * reported.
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

public class SendMoneyRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Url of the last send, attached to Crashlytics reports; "blank" before the first
     * one.
     */
    public String requestKey = "blank";
    // app session
    public static AppSession appSession;
    //log tag
    public static final String logTag = SendMoneyRequest.class.getSimpleName();

    public Profile result;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    /**
     * Single shared instance; all callers share its listener slot.
     */
    public static SendMoneyRequest instance = null;

    public SendMoneyRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * First caller's application Context is kept for the instance and the static appSession; later
     * Context arguments have no effect.
     */
    public static SendMoneyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SendMoneyRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure without an HTTP response, for example a timeout, gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Each branch sends "ERROR"; e.g. 404 gives notFoundMessage and 502 falls to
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
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            // An exception anywhere in the block, the listener included, causes a second listener
            // call with serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error response.
        FirebaseCrashlytics.getInstance().recordException(new Exception( error.toString()) );
    }

    @Override
    public void onResponse(String response) {

        try {
            result = new Profile();
            // Built before the emptiness test, so a constructor exception on the reply ends in the
            // catch with "ERROR".
            org.json.JSONObject object = new org.json.JSONObject(response);

            // checking the response
            if( response.equals("null")
                    || response.equals("") || response.equals("[]") ) {

                // false response
                listener.onResponse2("ERROR", "Something wrong happening!!");

            } else {
                // success response

                String statuscode = object.getString("statuscode");
                String status = object.getString("status");

                // Example: statuscode "TXN" with status "Transaction Successful" sends ("SEND",
                // "Transaction Successful"); statuscode "ERR" sends ("ERR", status).
                if( statuscode.equals("TXN") ) {

                    listener.onResponse2( "SEND" , status);
                }
                else {
                    listener.onResponse2( statuscode , status);
                }
            }

        } catch (Exception e) {
            // error
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            // Reports the failure type with requestKey when parsing or the listener fails.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Runs whether the try finished or the catch ran, only when featureEnabled.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Overwrites the shared listener and key, so if two sends overlap, both replies reach the
     * newest listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // 300000 ms timeout with no retry, so the request is sent only once and an error
        // surfaces after 300000 ms at worst.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1f));

        // Non-blocking; the outcome arrives later through onResponse or onErrorResponse.
        requestQueue.add(stringRequest);
    }
}
