/*
 * Sends a logout request and turns its JSON reply into a single callback to the caller.
 * sendRequest stores the listener and queues the request with this object as both handlers.
 * onResponse maps SUCCESS and FAILED to "LOGOUT", while HTTP errors and parse failures become
 * "ERROR" and are sent to Crashlytics.
 */
package com.peltelio.requestmanager;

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

import org.json.JSONObject;

import java.util.Map;

public class LogoutRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = LogoutRequestManager.class.getSimpleName();
    public static LogoutRequestManager instance = null;
    public ResponseListener listener;

    public Context context;
    public RequestQueue requestQueue;
    public String lastRequestInfo = "blank";
    public static AppSession appSession;


    public LogoutRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();

    }

    /**
     * A singleton separate from ProfileRequestManager, with its own listener field; only the application
     * Context of the first call is kept.
     */
    public static LogoutRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Uses the same status-to-message mapping as ProfileRequestManager. An error with no response body
     * gives serverErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestInfo + ' ' + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") ||
                    response.equals("") ||
                    response.equals("[]")) {
                listener.onResponse2("ELSE","Server not Responding!");
            } else {
                JSONObject rootObject = new JSONObject(response);
                String statuscode = rootObject.getString("statuscode");
                String status = rootObject.getString("status");
                // SUCCESS and FAILED both give "LOGOUT" with the server's text, so the caller ends
                // the session either way. Any other code is passed on unchanged with a fixed
                // message.
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2("LOGOUT",status);
                }
                else if (statuscode.equals("FAILED")) {
                    listener.onResponse2("LOGOUT",status);
                } else {
                    listener.onResponse2(statuscode,"Server not Responding!");
                }
            }
        } catch (Exception ex) {
            // A reply that is not JSON or lacks statuscode or status ends here as "ERROR".
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestInfo + ' ' + ex.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * params is sent exactly as given, with no token or version added, so the caller must supply a
     * complete, non-null map.
     */
    public void sendRequest(ResponseListener listener, String urlToReq, Map<String, String> params) {
        this.listener = listener;
        Request<String> jsonObjReq = new ParamStringRequest(urlToReq, params,
                this, this);
        // only the parameter names are logged, the values hold tokens and credentials
        if (AppConfig.featureEnabled) {
            Log.e(TAG, urlToReq.toString() + params.keySet().toString());
        }
        lastRequestInfo = urlToReq.toString() + params.keySet().toString();
        // Same retry policy as ProfileRequestManager: a 300000 ms first attempt and one retry at 600000
        // ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonObjReq);
    }
}
