/*
 * Sends one remitter request through the shared Volley queue and turns the reply into a code and
 * message for a ResponseListener. sendRequest stores the listener and a requestKey, then Volley
 * calls this same object back through onResponse or onErrorResponse. When statuscode is "TXN", the
 * remitter id and is_verified values are written to the shared AppSession before the listener
 * hears "TXN0"; any other statuscode is passed on unchanged. getInstance must run before any reply
 * arrives, since only it creates the static appSession.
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

public class RemitterRegisterRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Holds the url of the latest sendRequest, so Crashlytics reports can name the
     * request; "blank" until the first send.
     */
    public String requestKey = "blank";
    // app session
    public static AppSession appSession;
    //log tag
    public static final String logTag = RemitterRegisterRequest.class.getSimpleName();

    public Profile result;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    /**
     * The one shared instance; every screen calling getInstance gets this object and its single
     * listener slot.
     */
    public static RemitterRegisterRequest instance = null;

    public RemitterRegisterRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance lazily. The application Context of the first caller is kept by the
     * instance and by appSession; Context arguments on later calls are ignored.
     */
    public static RemitterRegisterRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRegisterRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry an HTTP response get a message by status. An error with no
            // networkResponse, such as a Volley TimeoutError, gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Every branch sends the code "ERROR" and only the message varies, e.g. 404 gives
                // notFoundMessage, while 401 or 502 fall to serverErrorMessage.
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
            // Any exception inside the block, including one thrown by the listener, leads to a
            // second listener call with serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, whether or not the listener was told, and pairs the error text
        // with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            result = new Profile();
            // The reply goes to org.json.JSONObject before the emptiness test below, so anything that
            // constructor throws lands in the catch and yields "ERROR".
            org.json.JSONObject object = new org.json.JSONObject(response);

            // For "null", "" or "[]" that reach this test, the listener is never called.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // false condition
            } else {

                // success condition

                String statuscode = object.getString("statuscode");
                String status = object.getString("status");

                // Example: statuscode "TXN" updates the session and sends ("TXN0", status);
                // statuscode "RNF" sends ("RNF", status) untouched.
                if( statuscode.equals("TXN") ) {
                    // data and then remitter are each rebuilt from the String that h returns for
                    // their key, one nesting level at a time.
                    org.json.JSONObject data = new org.json.JSONObject( object.getString("data") );

                    org.json.JSONObject remitter = new org.json.JSONObject( data.getString("remitter") );
                    String reg = remitter.getString("is_verified");
                    String id = remitter.getString("id");

                    // Written before the listener call, so a listener that reads AppSession
                    // already sees the new id and verified value.
                    appSession.setIpayId(id);
                    appSession.setIpayVerified(reg);

                    // "TXN0" keeps this success distinct from the "TXN" that
                    // RemitterDetailsRequest sends to a listener.
                    listener.onResponse2( "TXN0" , status);
                }
                else {
                    listener.onResponse2( statuscode , status);
                }
            }

        } catch (Exception e) {
            // error
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Runs after both the success path and the catch, only when featureEnabled.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Overwrites listener and requestKey on the singleton, so if two sends overlap, both replies
     * go to the most recent listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // Volley DefaultRetryPolicy with a 300000 ms timeout, 1 retry and multiplier 1: the retry
        // timeout grows by 300000 × 1 to 600000 ms, so a silent server can take about 900000 ms
        // before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        // Returns at once; the result arrives later through this object's callbacks.
        requestQueue.add(stringRequest);
    }
}
