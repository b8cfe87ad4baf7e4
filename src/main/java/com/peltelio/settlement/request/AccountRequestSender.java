/*
 * Posts a parameter map to a URL through the shared Volley request queue and turns the reply into
 * one onResponse2(statuscode, status) call. The instance is a lazily created singleton. listener
 * is overwritten on every sendRequest, so if two requests are in flight, both replies go to the
 * most recent caller. Empty bodies, including "null" and "[]", are reported as "ELSE", while
 * transport errors and parse failures are reported as "ERROR".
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

public class AccountRequestSender implements Response.Listener<String>, Response.ErrorListener {

    public Context context;
    public ResponseListener listener;
    public static final String LOG_TAG = AccountRequestSender.class.getSimpleName();

    public static AccountRequestSender instance;
    public RequestQueue requestQueue;
    public static AppSession session;

    public AccountRequestSender(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Volley's DefaultRetryPolicy grows the timeout by the backoff multiplier on each retry. The
     * first attempt waits 300000 ms; the single retry then waits 300000 + 300000 × 1 = 600000 ms,
     * so a request can run for up to 900000 ms before onErrorResponse.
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
                1,
                1f
        );
        req.setRetryPolicy(policy);

        requestQueue.add(req);
    }

    /**
     * Only the first call creates the instance, so the first application context passed in is kept
     * and later contexts are ignored.
     */
    public static AccountRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRequestSender(context.getApplicationContext());
            // The static session is set only when the instance is first created.
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every VolleyError, whether it is an HTTP error status or a timeout, is reported with the
     * same fixed connection message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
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
            // These three bodies are treated as no reply, so they are never parsed.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonRootObject = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {
                    // getString throws when a key is missing; the catch below then reports "ERROR"
                    // to the listener.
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

        // The raw body is logged only after the listener has already been called.
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }
}
