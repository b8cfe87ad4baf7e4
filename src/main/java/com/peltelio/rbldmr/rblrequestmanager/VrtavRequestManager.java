/*
 * Wraps a shared Volley queue to send form-parameter requests and relay each reply to a
 * ResponseListener as a tag plus message. sendRequest saves the listener and the url, then
 * queues a ParamStringRequest that calls back into this object. Successful
 * JSON replies are read for SessionID, ResponseCode and ResponseMessage, with the session stored
 * and the result tagged "VRTAV0" for code "0" or "VRTAV1" otherwise. Network failures are turned
 * into "ERROR" messages by HTTP status, and problems are recorded in Crashlytics with the last
 * request summary.
 */
package com.peltelio.rbldmr.rblrequestmanager;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

 public class VrtavRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = VrtavRequestManager.class.getSimpleName();
    /**
     * Shared by all requests; a second send before the first reply redirects both replies here.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public static VrtavRequestManager instance;
    public String lastRequest = "blank";
    /**
     * Set only by getInstance, which onResponse needs to have run before a reply arrives.
     */
    public static AppSession sessionStore;

    public VrtavRequestManager(Context appContext) {
        context = appContext;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily builds one instance plus its AppSession; later contexts are not used.
     */
    public static VrtavRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VrtavRequestManager(context.getApplicationContext());
            sessionStore = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a networkResponse the caller is given the generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                //specific errors
                int status = error.networkResponse.statusCode;
                // Example: a 504 reply gives ("ERROR", gatewayTimeoutMessage); a 502 gives
                // serverErrorMessage.
                if (status == 404) {//~404
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (status == 500) {//~500
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (status == 503) {//~503
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (status == 504) {//~504
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Always runs, pairing the error text with lastRequest so the failing call can be traced.
        Exception eError = new Exception(lastRequest + " " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(eError);
    }

    @Override
    public void onResponse(String response) {
        String sessionID = "";
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                // Non-object or malformed bodies throw here and are answered with "ERROR" in the
                // catch.
                org.json.JSONObject json = new org.json.JSONObject(response);

                if (json.has("SessionID")) {
                    sessionID = json.getString("SessionID");
                }
                String responseStatus = json.getString("ResponseCode");
                String responseMessage = json.getString("ResponseMessage");
                // Compared as a string, so only "0" yields "VRTAV0"; codes like "1" or "00" yield
                // "VRTAV1".
                if (responseStatus.equals("0")) {
                    // Saving happens on both outcomes, skipping an absent ID and the literal text
                    // "null".
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VRTAV0", responseMessage);
                } else {
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VRTAV1", responseMessage);
                }
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            // Records the caught exception's type with lastRequest in front, not the raw response.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> map) {
        this.listener = listener;
        Request<String> strReq = new ParamStringRequest(url, map, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, url.toString() + map.toString());
        }
        lastRequest = url.toString();
        // 300000 ms per attempt with one retry; the retry's timeout rises to 600000 ms, about
        // fifteen minutes total.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
