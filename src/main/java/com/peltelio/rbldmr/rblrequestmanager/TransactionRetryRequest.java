/*
 * Asks the server to retry a transaction and passes the outcome to a ResponseListener as RT0, RT1,
 * ELSE or ERROR. The single instance from getInstance queues a ParamStringRequest in sendRequest
 * and then receives the reply itself in onResponse or onErrorResponse. A session id from the reply
 * is saved to the shared AppSession only when it is present, non-empty and not the text null. A
 * reply without a usable id therefore leaves the current session in place.
 */
package com.peltelio.rbldmr.rblrequestmanager;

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

public class TransactionRetryRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Shared instance. Its static sessionManager is set only when getInstance first builds it.
     */
    public static TransactionRetryRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = TransactionRetryRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;

    /**
     * Request text for crash reports, "blank" before the first send.
     */
    public String lastRequest = "blank";


    public TransactionRetryRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance, so the application Context given then is the one
     * held.
     */
    public static TransactionRetryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRetryRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A network response with b gives a message by status code. Other failures give
            // serverErrorMessage.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // For example, 504 gives gatewayTimeoutMessage, and codes not listed, such as 400,
                // give serverErrorMessage.
                if (STATUSCODE == 404)
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                else if (STATUSCODE == 500)
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                else if (STATUSCODE == 503)
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                else if (STATUSCODE == 504)
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                else
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Starts empty, so a reply without a SessionID fails the length check below and the stored
        // session is not touched.
        String sessionid = "";
        try {


            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                // SessionID is read only when this i check on it passes; otherwise sessionid stays
                // empty.
                if (jsonObject.has("SessionID")) {
                    sessionid = jsonObject.getString("SessionID");
                }
                String responsecode = jsonObject.getString("ResponseCode");

                String responsemessage = jsonObject.getString("ResponseMessage");


                // ResponseCode 0 gives RT0, and any other value gives RT1, each with the server's
                // message.
                if (responsecode.equals("0")) {
                    // Skips the write for an empty id or the literal text null. For example,
                    // SessionID "null" keeps the previous session. The failure branch uses the
                    // same rule.
                    if (sessionid.length() != 0 && !sessionid.equals("null"))
                        sessionManager.setRblSession(sessionid);

                    listener.onResponse2("RT0", responsemessage);
                } else {
                    if (sessionid.length() != 0 && !sessionid.equals("null"))
                        sessionManager.setRblSession(sessionid);

                    listener.onResponse2("RT1", responsemessage);
                }
            }

        } catch (Exception e) {
            // Parse or callback exceptions end here with ERROR and a crash record holding the raw
            // reply.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Replaces the stored listener for the next reply. url and params must be non-null because
     * their text feeds lastRequest.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // The first attempt may wait 300000 ms. One retry is allowed, and with multiplier 1.0 it
        // waits 600000 ms.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
