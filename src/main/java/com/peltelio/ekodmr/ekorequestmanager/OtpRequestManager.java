/*
 * Requests an OTP-related operation and, on a recognised success reply, stores the returned otp
 * reference id in the shared AppSession before telling the caller. sendRequest saves the listener
 * and enqueues a ParamStringRequest whose success and error callbacks are this object; onResponse
 * parses the reply and calls onResponse2 once. getInstance builds the single instance and its
 * AppSession together, and onResponse depends on that session. The listener field is overwritten
 * by each request, so only the latest caller is notified.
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

public class OtpRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpRequestManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static OtpRequestManager instance;
    public static AppSession appSession;
    public Context context;

    public OtpRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * appSession is static and is assigned only here. onResponse writes the otp reference id into
     * it, so getInstance must have run before any reply arrives.
     */
    public static OtpRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new OtpRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // Replies that are the literal text null, empty or an empty array report "ELSE" and
            // store nothing.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");
                JSONObject jo;

                // Two combinations count as success: status "0" with type "327" and status id "0",
                // or status "0" with type "1418" and status id "-1". Both take the same steps.
                if (status.equals("0") && response_type_id.equals("327") && response_status_id.equals("0")) {

                    // The data value is itself JSON text, so it is parsed a second time to reach
                    // otp_ref_id.
                    jo = new JSONObject(json.getString("data"));
                    appSession.setOtpRefId(jo.getString("otp_ref_id"));
                    // Both success combinations reach the caller as the single code "00", so the
                    // caller does not need to know the server's type ids.
                    listener.onResponse2("00", message);

                } else if (status.equals("0") && response_type_id.equals("1418") && response_status_id.equals("-1")) {

                    jo = new JSONObject(json.getString("data"));
                    appSession.setOtpRefId(jo.getString("otp_ref_id"));
                    listener.onResponse2("00", message);

                } else {

                    // Any other combination passes the server's status through. For example,
                    // status "1" arrives as "1" and no reference id is saved.
                    listener.onResponse2(status, message);

                }

            } else {

                listener.onResponse2("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {

            // Parse failures of the outer or inner JSON land here. The exception, not the raw
            // reply, goes to Crashlytics, and the caller sees "ERROR" with a fixed message.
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
        // The first try gets 300 s. The single retry gets 600 s, because the multiplier of 1 adds
        // the current timeout again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
