/*
 * Sends a parameter map to a URL on the shared Volley queue and reduces the reply to one
 * onResponse2(code, message) call on the caller's listener. sendRequest stores the listener and
 * the request URL, then queues a ParamStringRequest that calls back into this object.
 * onResponse reads statuscode and status from a JSON object, and onErrorResponse maps HTTP status
 * codes to AppConfig messages. The instance is shared, so listener and lastRequest always belong
 * to the latest sendRequest.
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

import org.json.JSONObject;

import java.util.Map;

public class ForgotPasswordRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = ForgotPasswordRequestManager.class.getSimpleName();


    public static ForgotPasswordRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;

    public static AppSession appSession;
    public ResponseListener listener;

    /**
     * Holds the url from the latest sendRequest, and prefixes each crash report; it is "blank"
     * before any request.
     */
    public String lastRequest = "blank";


    public ForgotPasswordRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Builds the instance on the first call only. Later context arguments are ignored, and
     * appSession is set just that once.
     */
    public static ForgotPasswordRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ForgotPasswordRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // With no network response or no body, the listener gets serverErrorMessage.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    // Any other status, for example 401, falls through to serverErrorMessage.
                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Reached when a listener call above throws; it calls the listener once more with the
            // server message.
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        JSONObject jsonObject = null;
        try {
            //No Data Exist
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Only the exact bodies "null", "" and "[]" count as empty. A null body throws on
                // equals and ends in the catch.
                listener.onResponse2("ELSE", "Server not Responding!");

            } else {
                //Data Exist just below this
                jsonObject = new JSONObject(response);

                // A missing key throws JSONException, so the catch sends "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                // Example: {"statuscode":"FAILED","status":"Low balance"} gives
                // onResponse2("FAILED", "Low balance"). An unknown code such as "PENDING" keeps
                // its code but gets the fixed text.
                if (statuscode.equals("SUCCESS")) {
                    listener.onResponse2(statuscode, message);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResponse2(statuscode, message);
                } else {
                    listener.onResponse2(statuscode, "Server not Responding!");
                }
            }


        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));

        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The first attempt times out after 300000 ms and there is one retry. Volley raises the
        // retry's timeout by the backoff multiplier, and the server may see the request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
