/*
 * Sends the settlement payout request and reports the result to ResponseListener.onResponse2. A
 * lazily created singleton posts the parameter map on the shared Volley queue and stores the
 * latest caller as listener. When the reply arrives, it reduces it to the server's statuscode and
 * status, or to "ELSE" for an empty body and "ERROR" for transport or parse failures.
 */
package com.peltelio.settlement.request;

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

import org.json.JSONObject;

import java.util.Map;

public class TransferRequestSender implements Response.Listener<String>, Response.ErrorListener {

    public Context context;
    public ResponseListener listener;
    public static final String LOG_TAG = TransferRequestSender.class.getSimpleName();

    public static TransferRequestSender instance;
    public RequestQueue requestQueue;
    public static AppSession session;

    public TransferRequestSender(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Each call replaces listener. The retry policy allows no retry, so a payout is sent only once
     * and stays pending for up to 300000 ms.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> stringParams) {
        this.listener = listener;
        Request<String> req = new ParamStringRequest(url, stringParams, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, (url.toString() + stringParams.toString()));
        }

        int socketTimeout = 300000;

        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                0,
                1f
        );
        req.setRetryPolicy(policy);

        requestQueue.add(req);
    }

    /**
     * Lazy creation with no reset: later calls return the first instance, whatever context they
     * pass.
     */
    public static TransferRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequestSender(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No status code is inspected here, so a server error and a lost connection look the same
        // to the listener.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        final String statuscode;
        final String status;

        try {
            // Empty or placeholder bodies are reported as "ELSE" before any JSON parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonRootObject = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {
                    // A missing statuscode or status key throws here and is reported as "ERROR" by
                    // the catch.
                    statuscode = jsonRootObject.getString("statuscode");
                    status = jsonRootObject.getString("status");
                    listener.onResponse2(statuscode,status);
                }
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        // Logged after the listener has already been notified, whether or not parsing succeeded.
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }
}
