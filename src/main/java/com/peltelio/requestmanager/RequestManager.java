/*
 * Fetches a reply through the shared Volley queue and, when it parses as a JSON object, passes the
 * raw body text unchanged to the caller's ResponseListener under the tag OPCODE. The listener
 * receives text, not the parsed object, so it has to parse the body again. Anything that is not a
 * JSON object is reported as ERROR and recorded to Crashlytics. HTTP failures map to AppConfig
 * messages, and sendRequest's stored listener and description are read by both callbacks.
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

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import java.util.Map;

public class RequestManager implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = RequestManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    public static RequestManager instance;
    /**
     * Prefixed to Crashlytics reports; holds "blank" until the first sendRequest.
     */
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Created only in getInstance, along with the first instance.
     */
    public static AppSession appSession;

    public RequestManager(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static RequestManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new RequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A failure with a network response and non-null b gets one AppConfig message tagged ERROR;
     * for example, 404 gives notFoundMessage, and an unlisted code such as 401 gives
     * serverErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            // A timeout or connection failure without a response gets serverErrorMessage.
            if (response != null && response.data != null) {

                int statusCode = response.statusCode;

                if(statusCode == HttpStatus.SC_NOT_FOUND) {
                    listener.onResponse2 ("ERROR", AppConfig.notFoundMessage);
                }
                else if(statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    listener.onResponse2 ("ERROR", AppConfig.genericErrorMessage);
                }
                else if(statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    listener.onResponse2 ("ERROR", AppConfig.maintenanceMessage);
                }
                else if(statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                    listener.onResponse2 ("ERROR", AppConfig.gatewayTimeoutMessage);
                }
                else
                {
                    listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
                }

                if(AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, carrying the URL of the latest request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2 ("OPCODE", "null");
            } else {
                // Parsed only to check that the response is a JSON object
                new JSONObject(response);
                // The body is forwarded as text; the JSONObject built above is discarded.
                listener.onResponse2 ("OPCODE", response);
            }
        }
        catch (Exception ex) {
            // Reached for any body that is not a JSON object; the exception type is recorded to
            // Crashlytics.
            listener.onResponse2 ("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Set before queuing, so either callback reports this call's description.
        requestInfo = URL.toString ();
        // Five-minute first timeout; Volley's default single retry with multiplier 1 waits 600000
        // ms on the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy (300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
