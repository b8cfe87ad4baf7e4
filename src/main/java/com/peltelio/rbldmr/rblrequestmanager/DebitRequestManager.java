/*
 * Sends a debit request and reports the result to a ResponseListener: "DB0" when ResponseCode is
 * "0", "DB1" for any other code, "ERROR" on failure. sendRequest stores the listener and the
 * request text and queues a ParamStringRequest that calls back into this instance. Unlike its
 * sibling managers, onResponse treats SessionID as optional and updates AppSession only when a
 * usable value came back. HTTP errors are mapped to user-facing messages by status code, and every
 * failure is recorded to Crashlytics with the last request text.
 */
package com.peltelio.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class DebitRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DebitRequestManager.class.getSimpleName();
    /**
     * Single shared instance; its listener is the one from the most recent sendRequest call.
     */
    public static DebitRequestManager instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public DebitRequestManager(Context context) {

        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static DebitRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new DebitRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Only server replies with a body get a status-specific message. A timeout or lost
            // connection gets the generic server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                // Example: 504 maps to AppConfig.gatewayTimeoutMessage and 404 to notFoundMessage;
                // any other status gets serverErrorMessage.
                if (errorCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (errorCode == 504) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while mapping the error still reaches the listener as a generic server
            // error.
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        //filling the below exception for error journaling
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + volleyError.toString())
        );

    }

    @Override
    public void onResponse(String response) {
        String result,sessionId,message;
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject json = new JSONObject(response);
                // Starts empty so that a reply without SessionID leaves the stored session
                // untouched.
                sessionId = "";

                if (json.has("SessionID")){
                    sessionId = json.getString("SessionID");
                }
                // ResponseCode and ResponseMessage are required; either one missing throws into
                // the catch and reports "ERROR".
                result = json.getString("ResponseCode");
                message = json.getString("ResponseMessage");
                if (result.equals("0")) {
                    // Skips both an empty ID and the text "null", which getString returns when the
                    // JSON value is null, so a blank session never overwrites a good one.
                    if (sessionId.length() != 0 && !sessionId.equals("null")){appSession.setRblSession(sessionId);}
                    listener.onResponse2("DB0", message);
                } else {
                    // The session is refreshed on a declined debit as well, as long as the reply
                    // carried a usable ID.
                    if (sessionId.length() != 0 && !sessionId.equals("null")){appSession.setRblSession(sessionId);}
                    listener.onResponse2("DB1", message);
                }
            }

        } catch (Exception ex) {
            // Fixed message for parse failures. The server's own message is not available here
            // because the JSON could not be read.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            //filling the below exception for error journaling
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + ex.getClass().getName())
            );

            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener,
                            String url,
                            Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest pRequest = new ParamStringRequest(url,
                params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString();
        // One retry allowed. The first attempt waits 300000 ms and the retry 600000 ms, so the
        // error callback can take up to 900000 ms.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }
}
