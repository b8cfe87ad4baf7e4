/*
 * Sends password-related requests on the VolleyProvider queue and passes the server's statuscode
 * and status straight to the stored ResponseListener, without renaming any tag. A single static
 * instance holds the latest listener and request description between sendRequest and Volley's
 * callbacks. HTTP errors are mapped to AppConfig messages. Parse failures and Volley errors are
 * recorded in Crashlytics.
 */
package com.peltelio.requestmanager;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class PasswordRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PasswordRequestManager.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static PasswordRequestManager instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String requestInfo = "blank";

    public PasswordRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static PasswordRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response or body, for example on a timeout, the listener gets
            // serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    // Status 404, 500, 503 and 504 have dedicated AppConfig messages, and every
                    // other status falls back to serverErrorMessage.
                    listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Records the URL and parameter names together with Volley's error text for every failure.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The check runs before parsing, so an empty body or the literal text null or [] gives
            // ("ELSE","Server not Responding!") rather than a parse error.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE","Server not Responding!");
            } else {
                // A body that is not a JSON object, such as a non-empty array, throws here and
                // ends in the catch with the "ERROR" callback.
                JSONObject jsbody = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String statuscode = jsbody.getString("statuscode");
                    String status = jsbody.getString("status");
                    // Whatever statuscode the server sends becomes the tag, so
                    // {"statuscode":"FAILED","status":"Wrong OTP"} gives ("FAILED","Wrong OTP").
                    listener.onResponse2(statuscode,status);
                }
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request to the given url with the given params.
     *
     * @param params key value
     */
    public void sendRequest(ResponseListener listener1, String url, Map<String, String> params) {
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Only the parameter names are kept, not their values. For example, url "u" with
        // {otp=1234} gives "u[otp]".
        requestInfo = url.toString() + params.keySet().toString();
        // One retry is allowed, and the backoff multiplier of 1 doubles the 300000 ms timeout for
        // the second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}
