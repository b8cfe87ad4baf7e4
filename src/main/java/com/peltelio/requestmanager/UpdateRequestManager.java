/*
 * Sends a parameter map to a URL through the shared Volley queue and converts the reply into a
 * single onResponse2 call. A JSON object whose statuscode is SUCCESS is reported under the
 * "UPDATE" tag with its status text. sendRequest saves the listener and the request text used in
 * crash reports, then queues a ParamStringRequest that calls back into this object.
 * onErrorResponse maps HTTP status codes to AppConfig messages. One shared instance serves all
 * callers, so only the latest listener is notified.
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

public class UpdateRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = UpdateRequestManager.class.getSimpleName();


    public static UpdateRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;

    public static AppSession appSession;
    public ResponseListener listener;


    /**
     * Holds the newest request's url, and each crash report starts with it.
     */
    public String lastRequest = "blank";


    public UpdateRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Creates the instance and appSession on the first call; after that the argument has no
     * effect.
     */
    public static UpdateRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // When the error has no network response or no body, the listener gets
            // serverErrorMessage.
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
                    // Any status outside 404, 503, 500 and 504 shows serverErrorMessage.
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
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        JSONObject jsonObject = null;
        try {
            // Only these three exact bodies are treated as empty and answered with "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResponse2("ELSE", "Server not Responding!");

            } else {

                jsonObject = new JSONObject(response);

                // A missing statuscode or status throws, which ends in the "ERROR" callback.
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2("UPDATE", message);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2(statuscode, message);
                } else {
                    // Example: a statuscode of "PENDING" is passed through with the text "Server
                    // not Responding!" instead of the server's status.
                    listener.onResponse2(statuscode, "Server not Responding!");
                }
            }


        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            // Sends the request text and the exception type, not the reply that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));

        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The first attempt waits 300000 ms before timing out, then one retry follows with a
        // timeout raised by the backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
