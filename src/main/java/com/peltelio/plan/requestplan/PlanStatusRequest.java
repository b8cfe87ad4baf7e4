/*
 * Sends a request built from a URL and a parameter map through the shared Volley queue and passes
 * the outcome to a ResponseListener via onResponse2 with a status word. One process-wide instance
 * from getInstance acts as both the success and the error callback for every request it sends, so
 * sendRequest must run first to set listener and lastRequest. A non-empty body goes through
 * unchanged as SUCCESS, and an empty-looking body gives ELSE. An HTTP failure gives ERROR with a
 * message from AppConfig, and every failure is also recorded to Crashlytics.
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

public class PlanStatusRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PlanStatusRequest.class.getSimpleName();

    public ResponseListener listener;
    /**
     * URL of the latest send, attached to crash reports; it stays "blank" until
     * sendRequest runs.
     */
    public String lastRequest = "blank";
    public static AppSession appSession;

    public static PlanStatusRequest instance;
    public RequestQueue requestQueue;
    public Context context;

    public PlanStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The application Context of the first call is kept; once instance exists, contexts passed in
     * later are ignored.
     */
    public static PlanStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlanStatusRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // When there is no network response with data, as on a timeout or with no connection,
            // the listener gets the generic server error message.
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
        // Runs for every error, including errors already passed to the listener above.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A null response fails on equals, falls into the catch and is reported as ERROR.
            if ("null".equals(response) || response.equals("") || "[]".equals(response)) {
                listener.onResponse2("ELSE", "No Record Found!");
            } else {
                listener.onResponse2("SUCCESS", response);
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
        // Overwrites the single listener field, so an earlier request still in flight reports to
        // this newer listener.
        this.listener = listener;
        Request<String> volleyRequest = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // 300000 ms initial timeout, one retry, and a backoff multiplier of 1.0 applied to the
        // retry's timeout.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(volleyRequest);
    }
}
