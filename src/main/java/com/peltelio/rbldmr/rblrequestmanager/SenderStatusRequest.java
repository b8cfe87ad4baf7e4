/*
 * Queries a sender's status on the server and reports the result to a ResponseListener with SR0,
 * SR1, ELSE or ERROR. getInstance provides one shared object. sendRequest records the listener and
 * the request text, then queues a ParamStringRequest that calls back into onResponse or
 * onErrorResponse on this object. Every reply that parses, whether it succeeded or not, writes its
 * session id to the shared AppSession before the listener is told.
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
import com.peltelio.rbldmr.model.Profile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class SenderStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Process-wide instance. The static sessionManager exists only once getInstance has built it.
     */
    public static SenderStatusRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = SenderStatusRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;

    public Profile model;
    /**
     * url of the latest send, added to crash reports. It is "blank" before any send.
     */
    public String lastRequest = "blank";


    public SenderStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application Context is the one kept; later calls return the same object.
     */
    public static SenderStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SenderStatusRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // The status code picks the message only when a network response and its b are present.
            // Otherwise the listener gets serverErrorMessage.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // For example, status 500 gives genericErrorMessage, and 429 falls to
                // serverErrorMessage.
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
            model = new Profile();
            // null, an empty body or [] means the server gave nothing useful, so the listener gets
            // ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String responsecode = jsonObject.getString("ResponseCode");
                String sessionid = jsonObject.getString("SessionID");
                String responsemessage = jsonObject.getString("ResponseMessage");
                // Only ResponseCode 0 counts as success (SR0); any other value gives SR1. The
                // session id is saved in both cases.
                if (responsecode.equals("0")) {
                    sessionManager.setRblSession(sessionid);

                    listener.onResponse2("SR0", responsemessage);
                } else {
                    sessionManager.setRblSession(sessionid);
                    listener.onResponse2("SR1", responsemessage);
                }
            }

        } catch (Exception e) {
            // Bad JSON or any exception above ends here with ERROR and a crash record of the raw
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
     * Sets the single listener for the coming reply. url and params must be non-null because their
     * text is always built for lastRequest.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // 300000 ms for the first attempt and one retry, which waits 600000 ms under multiplier
        // 1.0.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
