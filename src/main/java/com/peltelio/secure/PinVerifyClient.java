/*
 * Submits a request through the Volley queue from VolleyProvider and translates the JSON reply
 * into a tag and message for a ResponseListener. A successful statuscode is reported under the tag
 * "PINV", and FAILED or unknown codes are reported under the code itself. Callers use the shared
 * getInstance object and call sendRequest, which stores the callback and a request summary. The
 * Volley callbacks on this object read that state when the reply arrives. Empty bodies, parse
 * failures and network errors are sent to Firebase Crashlytics with that summary.
 */
package com.peltelio.secure;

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

public class PinVerifyClient implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PinVerifyClient.class.getSimpleName();
    /**
     * Obtained once in the constructor; sendRequest queues every request on it.
     */
    public RequestQueue requestQueue;
    /**
     * Only the last callback passed to sendRequest is kept, so earlier callers of the shared
     * instance lose replies still pending.
     */
    public ResponseListener listener;
    public static PinVerifyClient instance;
    public Context context;
    public static AppSession appSession;

    /**
     * Records the URL and the parameter names, not their values, for Crashlytics; it is "blank"
     * before the first request.
     */
    public String lastRequest = "blank";
    public PinVerifyClient(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * One instance per process. Only the first caller's application context is kept, and appSession
     * is built only on that first call.
     */
    public static PinVerifyClient getInstance(Context context) {
        if (instance == null) {
            instance = new PinVerifyClient(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Called after the one retry fails or on an error status; the listener receives "ERROR"
        // first.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Treats "null", "" and "[]" as no answer and reports "ELSE" without parsing. A null
            // body throws and is handled in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            } else {
                // Requires both "statuscode" and "status"; a missing key or non-JSON text throws.
                // Example: {"statuscode":"SUCCESS","status":"Verified"} gives onResponse2("PINV",
                // "Verified").
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String msg = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2("PINV", msg);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2(statuscode, msg);
                } else {
                    // An unrecognised code is still used as the tag, paired with a generic message
                    // instead of the server's status text.
                    listener.onResponse2(statuscode, "Server not Responding!");
                }

            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
            // Reports carry the exception's class name only.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getName()));
        }
        // Logged on all paths once handling is done.
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(ResponseListener callback, String url, Map<String, String> paramMap) {
        listener = callback;
        Request<String> stringRequest = new ParamStringRequest(url, paramMap, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + paramMap.toString());
        lastRequest=url.toString() + paramMap.keySet().toString();
        // The first attempt waits 300000 ms, and the single retry waits 600000 ms, because Volley
        // grows the timeout by itself × 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
