/*
 * Queues a request on the shared Volley queue and reports the outcome to a ResponseListener as a
 * code and a message. sendRequest keeps the caller's listener and the URL text in
 * fields, then adds the request with this object handling both success and failure. A successful
 * reply must be a JSON object with statuscode and status: code 0 is reported as RESEND and any
 * other code is passed through. HTTP errors become AppConfig messages under the code ERROR, and
 * every failure is also sent to Crashlytics.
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

public class DmrResendRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DmrResendRequest.class.getSimpleName();
    public static DmrResendRequest instance;
    public static AppSession appSession;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public DmrResendRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy single instance: the application context from the first call is kept, and appSession is
     * created only at that moment.
     */
    public static DmrResendRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DmrResendRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A VolleyError without a response body gets serverErrorMessage and is also reported
            // to Crashlytics after the try block.
            if (response != null && response.data != null) {
                int errorCode = error.networkResponse.statusCode;

                // For example, a 503 reply gives onResponse2(ERROR, maintenanceMessage), and a 401
                // falls to the last branch with serverErrorMessage.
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

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));

    }


    @Override
    public void onResponse(String responseStr) {
        try {
            // The body is parsed first, so empty text or a JSON array throws here and is handled
            // by the catch block rather than the ELSE branch.
            JSONObject loginResponse = new JSONObject(responseStr);
            if (!responseStr.equals("null") && !responseStr.equals("") && !responseStr.equals("[]")) {
                String code = loginResponse.getString("statuscode");
                String msg = loginResponse.getString("status");
                // statuscode 0 is reported as RESEND with the status text as message; for example,
                // statuscode 1 gives onResponse2(1, status).
                if (code.equals("0")) {
                    listener.onResponse2("RESEND", msg);
                } else {
                    listener.onResponse2(code, msg);
                }

            } else {
                listener.onResponse2("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        // Logged after both the success and the failure paths, and only when
        // AppConfig.featureEnabled is true.
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + responseStr);

    }


    /*======================================Api HIT========================================*/

    public void sendRequest(ResponseListener listener2, String URL, final Map<String, String> params) {
        // Replaces the listener of any request still in flight, so that request's callbacks also
        // go to this caller.
        listener = listener2;

        ParamStringRequest stringRequest = new ParamStringRequest(
                URL, params, this, this);

        if (AppConfig.featureEnabled) Log.e(TAG, "" + URL.toString() + params.toString());

        lastRequest = URL.toString();
        // Five-minute socket timeout per attempt; Volley's default retry settings allow one
        // resend, with the timeout doubled to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


}
