/*
 * Sends a form-parameter request through a shared Volley queue and turns the JSON reply into a
 * status code and message for one ResponseListener. sendRequest stores the caller's listener,
 * builds a ParamStringRequest with this object as both success and error callback, and enqueues
 * it. Volley then calls onResponse or onErrorResponse, and both report through onResponse2.
 * getInstance creates one object on its first call and returns that same object afterwards.
 * Because the listener is a single field, every sendRequest replaces it, so replies to earlier
 * requests still in flight go to the most recent listener.
 */
package com.peltelio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class GenericRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GenericRequestManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static GenericRequestManager instance;
    public static AppSession appSession;
    public Context context;

    public GenericRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first application Context passed is the one kept; later calls ignore their argument. The
     * static appSession is created only here, never by the constructor.
     */
    public static GenericRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new GenericRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, including a timeout after the retry, is reported with the same
        // "ERROR" code, so the caller cannot tell failure kinds apart by code.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // A body that is the literal text null, an empty string or an empty array reports the
            // "ELSE" code instead of a server status.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");

                // The success combination is status "0", type "43" and status id "0"; in both
                // branches the server's own status and message go to the listener unchanged.
                if (status.equals("0") && response_type_id.equals("43") && response_status_id.equals("0")) {

                    listener.onResponse2(status, message);

                } else {

                    listener.onResponse2(status, message);

                }

            } else {

                listener.onResponse2("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {
            // A body that is not a JSON object makes the constructor above throw; the exception,
            // not the raw reply, goes to Crashlytics and the caller gets "ERROR".
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }

        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    public void sendRequest(ResponseListener listener, String IP, Map<String, String> param) {

        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(IP, param, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, IP.toString() + param.toString());
        }

        int socketTimeout = 300000;
        // 300000 ms allows 300 s for the first attempt. With one retry and a backoff multiplier of
        // 1, Volley doubles the timeout, so the retry may wait up to 600 s before onErrorResponse
        // runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
