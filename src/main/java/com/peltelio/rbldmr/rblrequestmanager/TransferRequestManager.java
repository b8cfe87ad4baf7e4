/*
 * Sends a request whose successful reply carries a transaction reference, an acknowledgement
 * number and a beneficiary code, and reports the outcome to a ResponseListener as a short code
 * plus a message. sendRequest stores the listener and the request text, then queues a
 * ParamStringRequest that calls back into this instance. onResponse saves the reply's SessionID
 * into AppSession whenever the reply parses. On ResponseCode "0" it also publishes a Settings
 * object through AppData.settings and reports "BR0"; otherwise it reports "BR1". HTTP failures are
 * turned into user messages by status code, and every failure is recorded to Crashlytics.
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
import com.peltelio.rbldmr.model.Settings;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class TransferRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransferRequestManager.class.getSimpleName();
    /**
     * One shared instance, so listener and lastRequest belong to whichever caller sent last.
     */
    public static TransferRequestManager instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    /**
     * Rebuilt on each reply; only the three reference fields are ever set on it.
     */
    public Settings transferData;
    public String lastRequest = "blank";

    public TransferRequestManager(Context context) {

        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static TransferRequestManager getInstance(Context context) {
        if (instance == null) {
           instance = new TransferRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            // Failures that came back from the server with a body are mapped by status code.
            // Timeouts or lost connections carry no networkResponse, so for them the listener
            // receives a generic server error.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                // Example: a 503 reply shows AppConfig.maintenanceMessage, while any unlisted
                // status such as 401 falls through to serverErrorMessage.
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
            // If reading the error throws, the listener still receives a generic server error, so
            // the caller is not left without an answer.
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
            //to initilize
            transferData = new Settings();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                // Text that is not a JSON object throws here and ends in the catch block, which
                // reports "ERROR".
                JSONObject json = new JSONObject(response);
                result = json.getString("ResponseCode");
                sessionId = json.getString("SessionID");
                message = json.getString("ResponseMessage");
                // Only the string "0" counts as success. Any other code, for example "1", still
                // refreshes the session but reports "BR1" with the server's message.
                if (result.equals("0")) {
                    transferData.setTransactionRefNo(json.getString("TransactionRefNo"));
                    transferData.setAckNo(json.getString("AckNo"));
                    transferData.setBeneficiaryCode(json.getString("BeneficiaryCode"));

                    appSession.setRblSession(sessionId);
                    // Assigned only after all three fields have been read, so a missing key leaves
                    // the previous AppData.settings untouched.
                    AppData.settings = transferData;

                    listener.onResponse2("BR0", message);
                } else {
                    // The session is refreshed even on a rejected transfer, so the stored session
                    // always follows the newest reply.
                    appSession.setRblSession(sessionId);
                    listener.onResponse2("BR1", message);
                }
            }

        } catch (Exception ex) {
            // Any missing key or unparsable body ends here with a fixed message, after any session
            // update that had already happened.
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
        // 300000 ms first timeout and one retry at 600000 ms (multiplier 1.0), so a reply may take
        // up to 900000 ms before the error callback fires.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }
}
