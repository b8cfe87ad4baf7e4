/*
 * Sends parameterised string requests on the shared Volley queue and hands each result to a
 * ResponseListener as a short tag and a message. sendRequest sets the listener and a request
 * summary, then queues a ParamStringRequest that reports back to this instance. onResponse reads
 * the JSON reply, saves any SessionID to AppSession and answers "VRT0" when ResponseCode is "0",
 * otherwise "VRT1". onErrorResponse picks a configured message from the HTTP status under "ERROR",
 * and every failure also reaches Crashlytics with the last request attached.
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

public class VrtRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = VrtRequestManager.class.getSimpleName();
    /**
     * Replaced on every sendRequest; whatever reply comes next goes to the newest caller.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public static VrtRequestManager instance;
    /**
     * Url text, prefixed to Crashlytics reports; "blank" before any send.
     */
    public String lastRequest = "blank";
    public static AppSession sessionStore;

    public VrtRequestManager(Context appContext) {
        context = appContext;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * First call creates the instance and the static sessionStore; the context passed later is
     * ignored.
     */
    public static VrtRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VrtRequestManager(context.getApplicationContext());
            sessionStore = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Failures such as timeouts without a networkResponse get the server error message and
            // also reach Crashlytics.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                //specific errors
                int status = error.networkResponse.statusCode;
                // Four statuses get their own message; e.g. 500 gives genericErrorMessage and 403
                // gives serverErrorMessage.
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
                // Bodies that are not JSON objects throw here and produce "ERROR" through the catch.
                org.json.JSONObject json = new org.json.JSONObject(response);

                if (json.has("SessionID")) {
                    sessionID = json.getString("SessionID");
                }
                String responseStatus = json.getString("ResponseCode");
                String responseMessage = json.getString("ResponseMessage");
                // Exact match on "0" selects "VRT0"; every other code, even "00", selects "VRT1".
                if (responseStatus.equals("0")) {
                    // A non-empty SessionID other than "null" overwrites the stored session on
                    // either outcome.
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VRT0", responseMessage);
                } else {
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VRT1", responseMessage);
                }
            }
        } catch (Exception e) {
            // Missing keys or bad JSON end here, and the failure type is reported with
            // lastRequest.
            listener.onResponse2("ERROR", "Something wrong happening!!");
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
        // Five-minute first timeout and one retry at 600000 ms, since the 1.0 multiplier adds the
        // full timeout again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
