/*
 * Sends a request built by ParamStringRequest through the Volley queue from VolleyProvider and
 * turns its outcome into a status tag and message for a ResponseListener. getInstance keeps one
 * handler for the whole process. sendRequest stores the caller's listener and a url
 * record, then enqueues a request whose success and error callbacks both come back to this object.
 * onResponse parses the body as JSON and picks "1317", "1282" or "ELSE" from three of its fields,
 * while onErrorResponse picks a configured message from the HTTP status. Failures are also sent to
 * Crashlytics, prefixed with the last request record.
 */
package com.peltelio.ekokyc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONObject;

/**
 * Implementing both Volley callback interfaces lets sendRequest pass this object as the success
 * listener and the error listener.
 */
public class KycRequestHandler implements Response.Listener<String> ,Response.ErrorListener {

    public Context context;
    /**
     * Replaced on every sendRequest, so every callback goes to whichever listener the latest call
     * stored.
     */
    public ResponseListener resultListener;
    public RequestQueue requestQueue;
    /**
     * Created on the first getInstance call and returned unchanged afterwards; appSession is
     * created at the same moment.
     */
    public static  KycRequestHandler instance;
    public static AppSession appSession;
    /**
     * Holds "blank" until the first sendRequest, then the url; it is overwritten per request and
     * used only as context in Crashlytics reports.
     */
    public String lastRequestInfo = "blank";

    public KycRequestHandler(Context context) {
        this.context = context;
        // The queue is fetched once here and reused for every request this handler sends.
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public final static String LOG_TAG = KycRequestHandler.class.getSimpleName();

    /**
     * The application context from the first call is kept for the life of the singleton; contexts
     * passed later are ignored.
     */
    public static KycRequestHandler getInstance(Context paramContext) {
        if (instance == null) {
            instance = new KycRequestHandler(paramContext.getApplicationContext());
            appSession = new AppSession(paramContext.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError arg0) {
        try {
            // The status switch runs only when networkResponse and its data are both present; an
            // error that carries no network response gets the general server error message.
            if (arg0.networkResponse != null && arg0.networkResponse.data != null) {
                // Map the HTTP status code to a user-facing error message
                switch (arg0.networkResponse.statusCode) {
                    case 404:
                        resultListener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        resultListener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        resultListener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        resultListener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        // Any status not listed, for example 401 or 502, gets the general server
                        // error message.
                        resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + arg0.getMessage());
                }
            } else {
                resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, whether or not the listener was told, so each failure is reported
        // with the request that caused it.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + arg0.toString()));
    }

    @Override
    public void onResponse(String arg0) {
        try {

            // The text "null", an empty body and an empty JSON array count as no data and give
            // "ELSE" with a fixed message.
            if(!arg0.equals("null") && !arg0.equals("") && !arg0.equals("[]")){
                JSONObject jObj;
                jObj = new JSONObject(arg0);

                String status = jObj.getString("status");
                String message = jObj.getString("message");
                String response_type_id = jObj.getString("response_type_id");
                String response_status_id = jObj.getString("response_status_id");
                // Example: status "0", response_type_id "1317" and response_status_id "-1" give
                // onResponse2("1317", message); all three must match exactly as strings.
                if (status.equals("0")
                        && response_type_id.equals("1317")
                        && response_status_id.equals("-1")) {
                    resultListener.onResponse2("1317", message);
                }
                else if (status.equals("0")
                        && response_type_id.equals("1282")
                        && response_status_id.equals("-1")) {
                    resultListener.onResponse2("1282", message);
                }
                else {
                    // Every other combination, including status "0" with different ids, is passed
                    // on as "ELSE" with the server's message unchanged.
                    resultListener.onResponse2("ELSE", message);
                }
            }
            else {
                resultListener.onResponse2("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            resultListener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {Log.e(LOG_TAG,e.toString());}
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + e.getClass().getName()));
        }
        // The raw body is logged on every path once handling ends, but only when
        // AppConfig.featureEnabled is set.
        if (AppConfig.featureEnabled) {Log.e(LOG_TAG,"Response  :: "+arg0);}
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.resultListener = listener;
        ParamStringRequest reuest = new ParamStringRequest(url, params,
                this, this);
        if (AppConfig.featureEnabled) {Log.e(LOG_TAG,url.toString()+params.toString());}
        // Set before enqueuing so that callbacks for this request find its record; a later
        // sendRequest replaces it.
        lastRequestInfo =url.toString();
        // Volley waits up to 300000 ms (five minutes) and retries once; with a backoff multiplier
        // of 1.0 the retry's timeout grows to 600000 ms.
        reuest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(reuest);
    }
}
