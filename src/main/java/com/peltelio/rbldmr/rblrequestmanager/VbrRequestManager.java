/*
 * Sends form-parameter string requests through a shared Volley queue and turns each reply into a
 * tagged callback on a ResponseListener. sendRequest stores the caller and a request summary, then
 * queues a ParamStringRequest whose success and failure both return to this same object.
 * onResponse parses the JSON body, saves any session ID in AppSession and reports "VBR0" or
 * "VBR1". onErrorResponse maps HTTP status codes to configured messages under "ERROR", and every
 * failure also goes to Crashlytics with the last request summary attached.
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

 public class VbrRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = VbrRequestManager.class.getSimpleName();
    /**
     * Holds only the latest caller of sendRequest, so any reply that arrives later is delivered
     * here.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public static VbrRequestManager instance;
    public String lastRequest = "blank";
    /**
     * Static and assigned only in getInstance, so onResponse needs getInstance to have run before
     * a reply arrives.
     */
    public static AppSession sessionStore;

    public VbrRequestManager(Context appContext) {
        context = appContext;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its AppSession together on the first call; later calls ignore their
     * context.
     */
    public static VbrRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VbrRequestManager(context.getApplicationContext());
            sessionStore = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no networkResponse the listener gets serverErrorMessage, and the Crashlytics
            // record below runs.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                //specific errors
                int status = error.networkResponse.statusCode;
                // Example: 503 sends ("ERROR", maintenanceMessage), while 401 falls to the last
                // branch and gets serverErrorMessage.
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
                // A body that does not parse as a JSON object throws here and is reported through
                // the catch as "ERROR".
                org.json.JSONObject json = new org.json.JSONObject(response);

                if (json.has("SessionID")) {
                    sessionID = json.getString("SessionID");
                }
                String responseStatus = json.getString("ResponseCode");
                String responseMessage = json.getString("ResponseMessage");
                // Exact string match: "0" gives "VBR0", and any other code, such as "00", gives
                // "VBR1".
                if (responseStatus.equals("0")) {
                    // The session ID is saved on both outcomes unless it is empty or the literal
                    // text "null".
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VBR0", responseMessage);
                } else {
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        sessionStore.setRblSession(sessionID);
                    }
                    listener.onResponse2("VBR1", responseMessage);
                }
            }
        } catch (Exception e) {
            // The exception type, not the raw response, goes to Crashlytics, prefixed by lastRequest.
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
        // A 300000 ms timeout with one retry; the 1.0 multiplier doubles it to 600000 ms, about
        // fifteen minutes in all.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
