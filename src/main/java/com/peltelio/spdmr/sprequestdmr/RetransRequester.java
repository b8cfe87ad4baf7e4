/*
 * Sends a request whose success is reported to a ResponseListener under the fixed code "RETRANS",
 * with the server's opr_id as text. sendRequest keeps the listener and a url string in
 * lastRequest, then queues a ParamStringRequest whose callbacks are this object. Other statuses
 * are passed through as the server's statuscode and status message. HTTP errors and unparseable
 * replies arrive as "ERROR" with a fixed or AppConfig text.
 */
package com.peltelio.spdmr.sprequestdmr;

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

public class RetransRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = RetransRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    /**
     * One shared instance. Its listener and lastRequest belong to the most recent sendRequest, so
     * overlapping calls report to the later caller.
     */
    public static RetransRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public RetransRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Constructs the requester and the static AppSession together, and only when no instance
     * exists yet.
     */
    public static RetransRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RetransRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Both networkResponse and its body must be present for a status message; a connection
            // failure with neither gets serverErrorMessage and reaches Crashlytics.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Gives the listener a generic server error if handling the status throws.
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject r = new JSONObject(response);
                String statuscode = r.getString("statuscode");
                String message = r.getString("status");

                // {"statuscode":"0","status":"done","opr_id":"OP5"} gives ("RETRANS","OP5"), while
                // statuscode "2" with status "Failed" gives ("2","Failed"). opr_id is read only on
                // "0", so failure replies may omit it.
                if (statuscode.equals("0")) {
                    String oprId = r.getString("opr_id");
                    listener.onResponse2("RETRANS", oprId);
                } else {
                    listener.onResponse2(statuscode, message);
                }
            }
        } catch (Exception ex) {
            // Reached when the body is not a JSON object or a required key is missing; the raw
            // reply is recorded with lastRequest.
            FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + ex.getClass().getName()));
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(logTag, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }
    public void sendRequest(ResponseListener responseListener,String url, Map<String, String> param) {
        this.listener = responseListener;
        Request<String> eRequest = new ParamStringRequest(url,
                param, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(logTag, url.toString() + param.toString());
        }
        lastRequest = url.toString();
        // 300 s timeout, one retry, timeout not increased between attempts
        eRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(eRequest);
    }
}
