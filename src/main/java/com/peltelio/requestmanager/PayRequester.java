/*
 * Sends payment requests on the VolleyProvider queue and reports each outcome to the stored
 * ResponseListener as a (tag, message) pair through onResponse2. A single static instance keeps
 * the latest listener and request description, which sendRequest writes and the two Volley
 * callbacks read. HTTP failures are mapped to configured messages from AppConfig. Parse failures
 * and all Volley errors are recorded in Crashlytics with the request description.
 */
package com.peltelio.requestmanager;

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

public class PayRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PayRequester.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static PayRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String requestInfo = "blank";

    public PayRequester(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static PayRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PayRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Maps the HTTP status to an AppConfig message. 404, 500, 503 and 504 each have their own
        // text, and any other code, such as 401, gets serverErrorMessage.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // When Volley has no network response or no body, as with a timeout or lost
            // connection, the listener gets serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE","Server not Responding!");
            } else {
                JSONObject jsbody = new JSONObject(response);
                String statuscode = jsbody.getString("statuscode");
                String status = jsbody.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // Only success is renamed to "PAY". FAILED or an unknown statuscode is passed
                    // through as the tag, so {"statuscode":"PENDING","status":"x"} yields
                    // ("PENDING","Server not Responding!").
                    listener.onResponse2("PAY",status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2(statuscode,status);
                } else {
                    listener.onResponse2(statuscode,"Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON object, or lacks the statuscode or status key.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request to the given url with the given params.
     *
     * @param params key value
     */
    public void sendRequest(ResponseListener listener1, String url, Map<String, String> params) {
        // Overwrites the listener of the shared instance, so overlapping requests all report to
        // the newest caller.
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString() + params.keySet().toString();
        // Allows one retry, with the timeout growing from 300000 ms to 600000 ms for the second
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }
}
