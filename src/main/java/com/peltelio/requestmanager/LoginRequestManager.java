/*
 * Sends login requests through the shared Volley queue and turns the JSON reply into one outcome
 * for the caller's ResponseListener. On success it stores the returned API token in the static
 * AppSession before telling the listener. Volley calls back onResponse or onErrorResponse on this
 * same object, using the listener and lastRequest fields set by sendRequest. getInstance must run
 * first because it is what creates the session used on success.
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

public class LoginRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = LoginRequestManager.class.getSimpleName();

    public static LoginRequestManager instance;
    public static AppSession session;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * URL plus parameter names only, used to label crash reports without the submitted values.
     */
    public String lastRequest = "blank";

    /**
     * Created once. The first context's application context is kept for the instance and its
     * session.
     */
    public static LoginRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public LoginRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    // Add to request queue
    public void sendRequest(final ResponseListener listener, String url, Map<String, String> params) {

        // Replaced on every call, so a reply is delivered to whoever sent the latest request.
        this.listener = listener;

            Request<String> request = new ParamStringRequest(url, params, LoginRequestManager.this, LoginRequestManager.this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();

        // 300000 ms for the first attempt and one retry that Volley lengthens to 600000 ms with
        // multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors without a response body get serverErrorMessage.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);

                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);

                } else {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                // A failure with no response body, such as a timeout, reaches the listener as
                // serverErrorMessage.
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.genericErrorMessage);


        }
        // Recorded after the listener is notified, on every error path.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty body is reported with the tag "ELSE", apart from real server errors.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject myResponse = new JSONObject(response);

                // Both keys are required; a missing one throws and the listener gets "ERROR" with
                // the exception text.
                String statusCode = myResponse.getString("statuscode");
                String status = myResponse.getString("status");

                if (statusCode.equals("SUCCESS")) {
                    String apiToken = myResponse.getString("apiToken");
                    // The token is saved with the stored device id before the listener runs, so
                    // the listener can rely on the session being logged in.
                    session.saveUserLoginOtp("login", apiToken, session.getDeviceId());
                    listener.onResponse2(statusCode, status);
                } else if (statusCode.equals("FAILED")) {
                    listener.onResponse2(statusCode, status);
                } else {
                    // Any statuscode other than SUCCESS or FAILED is passed on as "ERROR" with the
                    // server's status text.
                    listener.onResponse2("ERROR", status);
                }
            }

        } catch (Exception e) {
            // Only the exception class name is sent to the crash report, while the listener gets
            // the full exception text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            listener.onResponse2("ERROR", e.toString());
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
