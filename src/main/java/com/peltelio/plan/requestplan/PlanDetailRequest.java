/*
 * Sends a request built from a URL and a parameter map through the shared Volley queue and reports
 * to a ResponseListener via onResponse2. One process-wide instance from getInstance serves as both
 * the success and the error callback, and sendRequest must run first to set listener and
 * lastRequest. A non-empty body is passed on unchanged, tagged DTHH rather than SUCCESS, so
 * callers must match that word. Empty-looking bodies give ELSE, HTTP failures give ERROR with an
 * AppConfig message, and each failure is recorded to Crashlytics.
 */
package com.peltelio.plan.requestplan;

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

public class PlanDetailRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PlanDetailRequest.class.getSimpleName();

    public ResponseListener listener;
    /**
     * Latest URL, used only to label crash reports.
     */
    public String lastRequest = "blank";
    public static AppSession appSession;

    public static PlanDetailRequest instance;
    public RequestQueue requestQueue;
    public Context context;

    public PlanDetailRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the application Context given on the first call; later arguments have no effect.
     */
    public static PlanDetailRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlanDetailRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // With no response data, the listener gets the generic server error message before
            // the crash report.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int statusCode = volleyError.networkResponse.statusCode;
                if (statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded whether or not the listener was notified above.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Treats the literal text "null", an empty body or an empty JSON array as no data; a
            // null reference throws and ends as ERROR.
            if ("null".equals(response) || response.equals("") || "[]".equals(response)) {
                listener.onResponse2("ELSE", "No Record Found!");
            } else {
                listener.onResponse2("DTHH", response);
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        // Only one listener is held, so each call redirects the outcome of any request still
        // pending.
        this.listener = listener;
        Request<String> volleyRequest = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // 300000 ms timeout with zero retries, so a failed attempt goes straight to
        // onErrorResponse.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(volleyRequest);
    }
}
