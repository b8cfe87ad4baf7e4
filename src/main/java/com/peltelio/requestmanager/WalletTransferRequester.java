/*
 * Sends a request through the shared Volley queue and reports the outcome to the caller's
 * ResponseListener, tagging a SUCCESS statuscode as W2W with the server's status text. The request
 * is attempted exactly once: a timeout ends in onErrorResponse and the request is never re-sent.
 * sendRequest overwrites listener and requestInfo on each call, and both callbacks read them. HTTP
 * failures map to AppConfig messages tagged ERROR, and every failure is recorded to Crashlytics
 * with the stored URL.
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

public class WalletTransferRequester implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = WalletTransferRequester.class.getSimpleName();
    /**
     * Built once by getInstance; later calls reuse it and ignore their Context.
     */
    public static WalletTransferRequester instance;
    /**
     * Prefixed to Crashlytics reports; stays "blank" until sendRequest sets it.
     */
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Assigned only in getInstance, when the first instance is created.
     */
    public static AppSession appSession;

    public WalletTransferRequester(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static WalletTransferRequester getInstance(Context context)
    {
        if (instance == null) {
            instance = new WalletTransferRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same status-to-message mapping for every failure: 404 gives notFoundMessage, 500
     * genericErrorMessage, 503 maintenanceMessage, 504 gatewayTimeoutMessage, and anything else
     * serverErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            // A failure with no network response or a null b gets serverErrorMessage.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    /**
     * SUCCESS is renamed to W2W with the status text, while FAILED and any other code are passed
     * through as the tag; an unknown code gets the fixed not-responding text instead of the
     * server's status.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2 ("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object ends in the catch block
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2 ("W2W", status);
                }
                else if (statuscode.equals("FAILED")) {
                    listener.onResponse2 (statuscode, status);
                }
                else
                {
                    listener.onResponse2 (statuscode, "Server not Responding!");
                }
            }
        }
        catch (Exception ex) {
            // Covers a body that is not a JSON object as well as any exception thrown inside the
            // try; the exception type is sent to Crashlytics.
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
        // Assigned before queuing, so callbacks for this transfer report this call's URL.
        requestInfo = URL.toString ();
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL + params.toString());
        }
        // No retries for wallet transfers
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(strReq);
    }
}
