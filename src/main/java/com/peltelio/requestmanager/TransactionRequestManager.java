/*
 * Queues a ParamStringRequest built from a URL and parameter map on the shared Volley queue, then
 * turns the reply into a single onResponse2 call on the caller's ResponseListener. sendRequest
 * stores the listener and a URL description in instance fields, and both callbacks
 * read whatever the latest sendRequest stored there. A reply whose statuscode is SUCCESS reaches
 * the listener tagged CRDR with the server's status text. HTTP errors and unparsable bodies are
 * reported with the tag ERROR, and every failure is also recorded to Crashlytics with the stored
 * description.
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

public class TransactionRequestManager implements Response.Listener<String>, Response.ErrorListener{
    /**
     * Used only for Log.e calls, which run only while AppConfig.featureEnabled is true.
     */
    public static final String TAG = TransactionRequestManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and then kept, together with the application Context of the
     * first call, for as long as this static field holds it.
     */
    public static TransactionRequestManager instance;
    /**
     * URL of the latest request, prefixed to every Crashlytics report; holds the literal "blank"
     * until the first sendRequest.
     */
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Set only by getInstance, when the first instance is created; calling the constructor
     * directly leaves it unchanged.
     */
    public static AppSession appSession;

    public TransactionRequestManager(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static TransactionRequestManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new TransactionRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Maps the HTTP status of a failed request to an AppConfig message, always tagged ERROR; for
     * example, a 503 reply gives maintenanceMessage and a 401 falls through to serverErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            // With no network response, as on a timeout, or with a null b, the listener gets
            // serverErrorMessage.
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
        // Runs for every error, whichever branch ran, so the report carries the request
        // description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    /**
     * Picks the tag from the statuscode value read through h: SUCCESS becomes CRDR with the status
     * text, FAILED is passed through with its status, and any other code becomes the tag itself
     * with a fixed not-responding text.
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
                    listener.onResponse2 ("CRDR", status);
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
            // Reached when the body is not a JSON object or anything else in the try throws; the
            // exception type goes to Crashlytics.
            listener.onResponse2 ("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        // Logs the raw body after handling, whether parsing succeeded or not.
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        // Set before the request is queued, so either callback for this request finds this call's
        // description.
        requestInfo = URL.toString ();
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL + params.toString());
        }
        // The request times out after 300000 ms (five minutes). No retry is made, so the credit
        // or debit is sent only once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
