/*
 * Sends a status query through the shared Volley queue and reports the outcome to a
 * ResponseListener as a code and a remark. sendRequest records the listener and queues a
 * ParamStringRequest that calls back into this singleton. onResponse reads status and remark from
 * the reply, turning SUCCESS and PENDING into "SIPAY" and "PIPAY" and passing other statuses
 * through. Any network failure yields one fixed connection message.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class StatusRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static StatusRequestManager instance ;

    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener responseListener;
    public static AppSession appSession;
    public static final String TAG = StatusRequestManager.class.getSimpleName();

    public static StatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }

    public StatusRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    @Override
    public void onResponse(String response) {

        try {

            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONObject jObject = new JSONObject(response);
                String status = jObject.getString("status");
                String remark = jObject.getString("remark");

                // Example: status "PENDING" with remark "x" gives onResponse2("PIPAY", "x"), while
                // status "FAILED" gives onResponse2("FAILED", "x"); the comparison is
                // case-sensitive.
                if(status.equals("SUCCESS")){
                    responseListener.onResponse2("SIPAY",remark);
                }else if(status.equals("PENDING")){
                    responseListener.onResponse2("PIPAY",remark);
                }
                else {
                    responseListener.onResponse2(status,remark);
                }

            } else {
                responseListener.onResponse2("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {

            // Only the exception is recorded; the Crashlytics report does not carry the reply text.
            FirebaseCrashlytics.getInstance().recordException(e);

            responseListener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled)
                Log.e(String.valueOf(TAG), e.toString());
        }

        if (AppConfig.featureEnabled)
            Log.e(String.valueOf(TAG), "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error gets this same message, whatever its status code, and unlike the
        // recharge path nothing is sent to Crashlytics.
        responseListener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled)
            Log.e(String.valueOf(TAG), "onErrorResponse  :: " + error.toString());

    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params){
        // Replaces any earlier listener on the shared instance.
        responseListener = listener;

        Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(String.valueOf(TAG), url.toString() + params.toString());

        // Same policy as recharge requests: a timeout of 300000 ms and no retry, so a transfer is
        // sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(request);
    }
}
