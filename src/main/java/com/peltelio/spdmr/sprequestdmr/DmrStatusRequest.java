/*
 * Sends one parameterised string request through the shared Volley queue and turns the reply into
 * a (code, message) call on a ResponseListener. sendRequest stores the listener and a text copy of
 * the URL, then queues the request with this object as both success and error
 * callback. onResponse reads statuscode and status from a JSON object and reports code 0 as OTC,
 * while onErrorResponse maps HTTP status codes to messages from AppConfig. A single lazily created
 * instance is shared, so listener and lastRequest always belong to the most recent sendRequest.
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

public class DmrStatusRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DmrStatusRequest.class.getSimpleName();
    public static DmrStatusRequest instance;
    public static AppSession appSession;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public DmrStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context builds the instance and appSession; later calls
     * return that instance and ignore the context they pass.
     */
    public static DmrStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DmrStatusRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Only errors that carry an HTTP response with a body get a status message; a failure
            // without one, such as a connection error, gets serverErrorMessage and is recorded
            // below.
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

        // Runs on every error path and prefixes the error with lastRequest, so the report shows
        // which URL was being sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));

    }


    @Override
    public void onResponse(String responseStr) {
        try {
            // Parsing happens before the checks below, so a body that is not a JSON object, or one
            // missing statuscode or status, throws and ends in the catch block as ERROR.
            JSONObject loginResponse = new JSONObject(responseStr);
            if (!responseStr.equals("null") && !responseStr.equals("") && !responseStr.equals("[]")) {
                String code = loginResponse.getString("statuscode");
                String msg = loginResponse.getString("status");
                // For example, statuscode 0 with status Sent gives onResponse2(OTC, Sent), and
                // statuscode 2 is passed on unchanged as the code.
                if (code.equals("0")) {
                    listener.onResponse2("OTC", msg);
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
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + responseStr);

    }


    /*======================================Api HIT========================================*/

    public void sendRequest(ResponseListener listener2, String URL, final Map<String, String> params) {
        listener = listener2;

        ParamStringRequest stringRequest = new ParamStringRequest(
                URL, params, this, this);

        if (AppConfig.featureEnabled) Log.e(TAG, "" + URL.toString() + params.toString());

        // Overwritten on every call, so an error that arrives for an earlier request is reported
        // with the newest URL.
        lastRequest = URL.toString();

        // Each attempt waits up to 300000 ms. With Volley's default retry count and backoff
        // multiplier, a timed-out request is sent once more with the timeout grown to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


}
