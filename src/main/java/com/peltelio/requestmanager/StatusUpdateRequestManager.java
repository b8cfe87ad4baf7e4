/*
 * Sends a parameter map on the shared Volley queue and reduces the JSON object reply to one
 * onResponse2 call. A success is reported as "UPDATE" with the server's status text. sendRequest
 * stores the listener and the request URL, then queues a ParamStringRequest that calls
 * back into this object. onErrorResponse maps HTTP status codes to AppConfig messages. The
 * instance is shared, so listener and lastRequest always track the newest sendRequest.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class StatusUpdateRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = StatusUpdateRequestManager.class.getSimpleName();


    public static StatusUpdateRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;

    public static AppSession appSession;
    public ResponseListener listener;


    /**
     * Holds the url of the newest request, and prefixes crash reports.
     */
    public String lastRequest = "blank";


    public StatusUpdateRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call constructs the instance and appSession; later context arguments are
     * unused.
     */
    public static StatusUpdateRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusUpdateRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response or body the listener gets serverErrorMessage, and the
            // crash report below still runs.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Reached if a listener call above throws; it repeats the callback once with
            // serverErrorMessage.
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        JSONObject jsonObject = null;
        try {
            // Only the exact bodies "null", "" or "[]" count as no reply. A null body throws on
            // equals and reaches the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResponse2("ELSE", "Server not Responding!");

            } else {

                jsonObject = new JSONObject(response);

                // Both keys must be present, or JSONException sends control to the "ERROR"
                // callback.
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Updated"} gives onResponse2("UPDATE",
                // "Updated"). "FAILED" keeps its own code and message, and any other code is
                // passed on with "Server not Responding!".
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2("UPDATE", message);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2(statuscode, message);
                } else {
                    listener.onResponse2(statuscode, "Server not Responding!");
                }
            }


        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));

        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        // Replaces the listener of any request still pending, so that request's reply is delivered
        // here.
        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The first attempt times out after 300000 ms, and the one retry's timeout is grown by the
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
