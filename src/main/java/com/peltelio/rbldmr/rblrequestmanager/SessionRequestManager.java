/*
 * Sends a session request and, when the reply's ResponseCode is "0", stores its SessionID in the
 * shared AppSession. Neither handler reports back to the caller. The only effects are the updated
 * session, debug logging and Crashlytics records of failures with the last request text.
 * sendRequest stores the listener and the request text and queues a ParamStringRequest that calls
 * back into this instance.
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

public class SessionRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = SessionRequestManager.class.getSimpleName();
    /**
     * Single shared instance; AppSession is created together with it in getInstance.
     */
    public static SessionRequestManager instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public SessionRequestManager(Context context) {

        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static SessionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //filling the below exception for error journaling
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString())
        );

    }

    @Override
    public void onResponse(String response) {
        String result,sessionId,message;
        try {
            JSONObject json = new JSONObject(response);
            // Placeholder bodies are ignored, so the stored session is kept.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {

                // All three keys are checked with has() first, so a reply missing any of them is
                // ignored quietly instead of throwing into the catch block.
                if (json.has("ResponseCode") && json.has("SessionID") && json.has("ResponseMessage")){

                    result = json.getString("ResponseCode");
                    sessionId = json.getString("SessionID");
                    message = json.getString("ResponseMessage");

                    // A non-zero code leaves the previous session in place rather than clearing
                    // it.
                    if (result.equals("0")) {
                        appSession.setRblSession(sessionId);
                    }
                }
            }

        } catch (Exception ex) {

            //filling the below exception for error journaling
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + ex.getClass().getName())
            );

            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            // Logged for every reply, including ignored and failed ones, when
            // AppConfig.featureEnabled is set.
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
        // One retry allowed: waits 300000 ms and then 600000 ms, so up to 900000 ms before
        // onErrorResponse runs.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }
}
