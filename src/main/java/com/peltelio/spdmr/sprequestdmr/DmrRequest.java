/*
 * Posts a transfer request through the shared Volley queue and converts the reply into a (code,
 * message) call on a ResponseListener. sendRequest saves the listener and the URL
 * text, then queues a ParamStringRequest whose success and error callbacks are this object. A JSON
 * reply with status SUCCESS is reported as TRANS with its remark, and other statuses are passed
 * through. HTTP failures become AppConfig messages under ERROR, and failures are also recorded to
 * Crashlytics together with lastRequest.
 */
package com.peltelio.spdmr.sprequestdmr;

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

public class DmrRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DmrRequest.class.getSimpleName();
    public static DmrRequest instance;
    public static AppSession appSession;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public DmrRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Returns one shared object built with the first application context passed in; appSession is
     * created alongside it only once.
     */
    public static DmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DmrRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Errors with no HTTP response body, such as timeouts, get serverErrorMessage; the
            // Crashlytics report below runs too.
            if (response != null && response.data != null) {
                int errorCode = error.networkResponse.statusCode;

                if(errorCode == 404){
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                }else if(errorCode == 500){
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                }else if(errorCode == 503){
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                }else if(errorCode == 504){
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                }else{
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        // Recorded on every error path, with the last sent URL prefixed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));

    }


    @Override
    public void onResponse(String responseStr) {
        try {
            // Parsed before the checks, so non-object text or a missing status or remark key
            // throws into the catch block.
            JSONObject loginResponse = new JSONObject(responseStr);
            if (!responseStr.equals("null") && !responseStr.equals("") && !responseStr.equals("[]")) {
                String status = loginResponse.getString("status");
                String remark = loginResponse.getString("remark");
                // For example, status SUCCESS with remark Done gives onResponse2(TRANS, Done), and
                // status PENDING is passed through as the code.
                if (status.equals("SUCCESS")) {
                    listener.onResponse2("TRANS", remark);
                }else{
                    listener.onResponse2(status, remark);
                }
            } else {
                listener.onResponse2("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            // Recorded before the listener is told, so the report is made even if the listener
            // call then throws.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +e.getClass().getName()));
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + responseStr);
    }


    /*======================================Api HIT========================================*/

    public void sendRequest(ResponseListener listener2, String URL, final Map<String, String> params) {
        // The single listener field is shared by all calls; a newer sendRequest redirects
        // callbacks of any earlier request still pending.
        listener = listener2;

        ParamStringRequest stringRequest = new ParamStringRequest(
                URL, params, this, this);

        if (AppConfig.featureEnabled) Log.e(TAG, "" + URL.toString() + params.toString());

        lastRequest = URL.toString();
        // 300000 ms and no retry, so the transfer is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


}
