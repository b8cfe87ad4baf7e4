/*
 * Queues one KYC request on the shared Volley queue and turns the reply into a code and message
 * for a ResponseListener. sendRequest saves the listener and a requestKey, and Volley then calls
 * onResponse or onErrorResponse on this object. A "TXN" statuscode is renamed "KYC"; every other
 * statuscode is passed on as is, with the text under "status" as the message. Nothing is stored:
 * no AppSession or DmrModelStore write happens here.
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

public class KycRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * The url of the latest send; Crashlytics reports carry it, and it reads "blank"
     * before any send.
     */
    public String requestKey = "blank";
    // app session
    public static AppSession appSession;
    //log tag
    public static final String logTag = KycRequest.class.getSimpleName();

    public Profile result;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    /**
     * One shared instance, holding one listener slot for every caller.
     */
    public static KycRequest instance = null;

    public KycRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The application Context of the first call is kept by the instance and by the static
     * appSession; later arguments are ignored.
     */
    public static KycRequest getInstance(Context context) {
        if (instance == null) {
            instance = new KycRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure carrying an HTTP response is mapped by status code. A failure without
            // one, such as a timeout, is shown to the listener with serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Code is always "ERROR"; e.g. 500 picks genericErrorMessage and 429 picks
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
                // no response, e.g. timeout or no connection
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            // Also reached if the listener throws, which is then called again with
            // serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded for every error response, whether or not the listener heard about it.
        FirebaseCrashlytics.getInstance().recordException(new Exception( requestKey + " " + error.toString()) );
    }

    @Override
    public void onResponse(String response) {

        try {
            result = new Profile();
            // Handed to org.json.JSONObject before the test below, so an exception from that constructor is
            // answered by the catch with "ERROR".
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

                // Example: statuscode "TXN" with status "OK" sends ("KYC", "OK"); statuscode "RNF"
                // sends ("RNF", status).
                if( statuscode.equals("TXN") ) {

                    listener.onResponse2( "KYC" , status);
                }
                else {
                    listener.onResponse2( statuscode , status);
                }
            }

        } catch (Exception e) {
            // error
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            // The whole reply plus requestKey is reported so a parse failure can be tied to its
            // request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Logged on both the success and the failure path, when featureEnabled.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Replaces the stored listener and key; overlapping sends deliver both replies to the last
     * listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // Volley DefaultRetryPolicy: 300000 ms, one retry, multiplier 1, so the retry timeout
        // becomes 600000 ms and a silent server can hold the call about 900000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        // Returns at once; the reply comes back through this object's callbacks.
        requestQueue.add(stringRequest);
    }
}
