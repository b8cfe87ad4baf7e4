/*
 * Sends the delete-account request for the settlement screen and reports the outcome through
 * ResponseListener.onResponse2. It works like the other senders: a lazily created singleton posts
 * form parameters on the shared Volley queue, keeps the most recent caller as listener, and maps
 * empty bodies to "ELSE" and transport or parse failures to "ERROR". On success it passes the
 * server's statuscode and status fields through unchanged.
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

public class DeleteRequestSender implements Response.Listener<String>, Response.ErrorListener {

    public Context context;
    public ResponseListener listener;
    public static final String LOG_TAG = DeleteRequestSender.class.getSimpleName();

    public static DeleteRequestSender instance;
    public RequestQueue requestQueue;
    public static AppSession session;

    public DeleteRequestSender(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * listener is replaced on every call, so a reply is delivered to whoever sent most recently.
     * The timeout is 300000 ms with one retry; because the backoff multiplier is 1, the retry
     * waits 600000 ms.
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
     * The first application context passed in is the one kept for the lifetime of the singleton,
     * along with the static session.
     */
    public static DeleteRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteRequestSender(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every transport failure produces this same message, whatever the HTTP status.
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
            // "null", "" and "[]" are reported as "ELSE" without any parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonRootObject = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {
                    // Both keys are required. If either is missing, getString throws and the
                    // listener receives "ERROR" instead.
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

        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }
}
