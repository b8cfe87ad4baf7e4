/*
 * Sends a sender registration to the server and reports the outcome to a ResponseListener.
 * getInstance hands out one shared instance, and sendRequest queues a ParamStringRequest with this
 * object as both the success and the error handler. Volley later calls onResponse or
 * onErrorResponse, and each path calls onResponse2 with RSBR0, RSBR1, ELSE or ERROR. Every reply
 * that parses also stores its session id in the shared AppSession before the listener is told.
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

public class SenderRegisterRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * One process-wide instance. The static sessionManager is created only inside getInstance, so
     * an object built with the constructor alone depends on getInstance having run before.
     */
    public static SenderRegisterRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = SenderRegisterRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;

    /**
     * The url of the last send, used in crash reports. It starts as "blank".
     */
    public String lastRequest = "blank";


    public SenderRegisterRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes both the instance and the application Context it keeps. Later arguments
     * are ignored.
     */
    public static SenderRegisterRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SenderRegisterRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response, or without its b, the listener gets the server error
            // message, and the crash record below is made.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // 404 gives the not-found message, 500 the generic one, 503 maintenance and 504
                // gateway timeout. Any other status, for example 401, uses serverErrorMessage.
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
        try {
            // Bodies that are null, empty or [] are treated as a silent server and give ELSE
            // without parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String responsecode = jsonObject.getString("ResponseCode");
                String sessionid = jsonObject.getString("SessionID");
                String responsemessage = jsonObject.getString("ResponseMessage");

                // Both branches save the session id before notifying. Only the code differs: RSBR0
                // for ResponseCode 0 and RSBR1 for any other value.
                if (responsecode.equals("0")) {
                    sessionManager.setRblSession(sessionid);
                    listener.onResponse2("RSBR0", responsemessage);
                } else {
                    sessionManager.setRblSession(sessionid);
                    listener.onResponse2("RSBR1", responsemessage);
                }
            }

        } catch (Exception e) {
            // A malformed body, for example plain text that is not JSON, lands here. It yields
            // ERROR plus a crash record holding the failure type.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Replaces the listener for the next reply, so calls should not overlap when each caller needs
     * its own answer. url and params must be non-null, because their text is built
     * unconditionally.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // Five minutes for the first try, with one retry allowed. Multiplier 1.0 doubles the
        // timeout, so the retry waits 600000 ms.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
