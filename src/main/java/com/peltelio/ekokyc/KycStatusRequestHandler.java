/*
 * Sends a request built by ParamStringRequest on the VolleyProvider queue and reduces the reply to
 * a status tag and message for a ResponseListener. One handler is shared through getInstance.
 * sendRequest records the listener and a url string, then enqueues a request that
 * calls back into onResponse or onErrorResponse. A successful body is parsed as JSON and mapped to
 * "302", "876" or "ELSE" from its status and two id fields. Error responses are mapped from the
 * HTTP status to configured messages. Failures are reported to Crashlytics together with the last
 * request string.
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
 * Both callback interfaces are implemented here so one object can serve as the request's success
 * and error listener.
 */
public class KycStatusRequestHandler implements Response.Listener<String> ,Response.ErrorListener {

    public Context context;
    /**
     * Only the most recent sendRequest's listener is kept, so every response goes to whoever sent
     * last.
     */
    public ResponseListener resultListener;
    public RequestQueue requestQueue;
    /**
     * The single shared handler, built lazily by getInstance along with appSession.
     */
    public static KycStatusRequestHandler instance;
    public static AppSession appSession;
    /**
     * Stays "blank" until a request is sent and is then replaced by the url for each
     * request; it is only used to give context to Crashlytics reports.
     */
    public String lastRequestInfo = "blank";

    public KycStatusRequestHandler(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public final static String LOG_TAG = KycStatusRequestHandler.class.getSimpleName();

    /**
     * Returns the same object on every call; only the first caller's application context is used to
     * build it and its AppSession.
     */
    public static KycStatusRequestHandler getInstance(Context paramContext) {
        if (instance == null) {
            instance = new KycStatusRequestHandler(paramContext.getApplicationContext());
            appSession = new AppSession(paramContext.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError arg0) {
        try {
            // The status switch runs only if networkResponse and its b are non-null; otherwise the
            // listener gets the general server error message before the Crashlytics record.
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
                    // Unlisted codes such as 400 or 502 fall back to the general server error
                    // message.
                    default:
                        resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + arg0.getMessage());
                }
            } else {
                resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Reached for every error after the mapping, so every failure is logged with the request
        // string.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + arg0.toString()));
    }

    @Override
    public void onResponse(String arg0) {
        try {

            // The body texts "null", "" and "[]" skip parsing and report "ELSE" with "Server not
            // Responding!".
            if(!arg0.equals("null") && !arg0.equals("") && !arg0.equals("[]")){
                JSONObject jObj;
                jObj = new JSONObject(arg0);

                String status = jObj.getString("status");
                String message = jObj.getString("message");

                String response_type_id = jObj.getString("response_type_id");
                String response_status_id = jObj.getString("response_status_id");

                // Example: status "302", response_type_id "-1" and response_status_id "1" give
                // onResponse2("302", message); a "302" status with other ids falls to "ELSE".
                if (status.equals("302")
                        && response_type_id.equals("-1")
                        && response_status_id.equals("1")) {
                    resultListener.onResponse2("302", message);
                }
                else if (status.equals("876")
                        && response_type_id.equals("0")
                        && response_status_id.equals("0")) {
                    resultListener.onResponse2("876", message);
                }
                else{
                    // Any other combination keeps the server's message and tags it "ELSE".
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
        // Runs after every path, logging the raw body only when featureEnabled is set.
        if (AppConfig.featureEnabled) {Log.e(LOG_TAG,"Response  :: "+arg0);}
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.resultListener = listener;
        ParamStringRequest reuest = new ParamStringRequest(url, params,
                this, this);
        if (AppConfig.featureEnabled) {Log.e(LOG_TAG,url.toString()+params.toString());}
        // Recorded before the request is queued so that its callbacks can attach it to Crashlytics
        // reports; the next call overwrites it.
        lastRequestInfo =url.toString();
        // A 300000 ms timeout with one retry; Volley's 1.0 backoff multiplier doubles the retry's
        // timeout to 600000 ms.
        reuest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(reuest);
    }
}
