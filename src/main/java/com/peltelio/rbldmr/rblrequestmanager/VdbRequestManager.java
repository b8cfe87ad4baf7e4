/*
 * Queues form-parameter string requests on the app-wide Volley queue and reports each outcome to
 * one ResponseListener as a tag and message. sendRequest records the listener and a request
 * summary before queueing, and Volley calls back into onResponse or onErrorResponse on this
 * instance. A JSON reply whose ResponseCode is "0" yields "VDB0" and anything else yields "VDB1",
 * with any SessionID saved to AppSession first. HTTP failures become "ERROR" messages chosen by
 * status code, and failures are logged to Crashlytics together with the last request.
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

 public class VdbRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = VdbRequestManager.class.getSimpleName();
    /**
     * Overwritten by every sendRequest, so overlapping requests all answer to the most recent
     * caller.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public static VdbRequestManager instance;
    /**
     * Holds the url text, e.g. "U"; "blank" until the first send.
     */
    public String lastRequest = "blank";
    public static AppSession sessionStore;

    public VdbRequestManager(Context appContext) {
        context = appContext;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the static sessionStore; its application context
     * is kept for good.
     */
    public static VdbRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VdbRequestManager(context.getApplicationContext());
            sessionStore = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a networkResponse get serverErrorMessage and the Crashlytics report.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                //specific errors
                int status = error.networkResponse.statusCode;
                // Only 404, 500, 503 and 504 get their own message; every other status gets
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
        // Runs after the try for every error, so each failure is reported whether or not the
        // listener was told.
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
                // Anything that is not a JSON object throws here and ends in the catch with "ERROR".
                org.json.JSONObject json = new org.json.JSONObject(response);

                if (json.has("SessionID")) {
                    sessionID = json.getString("SessionID");
                }
                String responseStatus = json.getString("ResponseCode");
                String responseMessage = json.getString("ResponseMessage");
                // Success is the exact string "0" only; all other ResponseCode values map to
                // "VDB1".
                if (responseStatus.equals("0")) {
                    // Empty or literal "null" session IDs are ignored; otherwise the stored
                    // session is replaced on either outcome.
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VDB0", responseMessage);
                } else {
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VDB1", responseMessage);
                }
            }
        } catch (Exception e) {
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
        // Each attempt waits 300000 ms; the single retry's timeout becomes 600000 ms with the 1.0
        // backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
