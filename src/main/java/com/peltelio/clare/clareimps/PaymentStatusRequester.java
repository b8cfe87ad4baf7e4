/*
 * Sends a payment status request and maps the JSON object reply to a status code and remark for
 * the listener. A "SUCCESS" status is rewritten to "00", and every other status passes through
 * unchanged. Each send also copies AppConfig.thirdListener into callback. Failures reach the
 * listener as "ERROR" or "ELSE". Network and parse failures are recorded in Crashlytics with the
 * last request description.
 */
package com.peltelio.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class PaymentStatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PaymentStatusRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Copied from AppConfig.thirdListener on every send, so it holds whatever that field held at
     * send time.
     */
    public BalanceListener callback;
    public static PaymentStatusRequester instance;
    public static AppSession session;
    public Context appContext;
    public String requestDescription="blank";
    public PaymentStatusRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Lazily creates one instance; the first caller's application context is kept.
     */
    public static PaymentStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentStatusRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network failure, including a timeout, gets this fixed text.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Unlike the failure paths, an empty-looking body here is only reported as "ELSE" and
            // not recorded.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String remark = object.getString("remark");
                    // A reply with status "SUCCESS" and remark "done" reaches the listener as "00"
                    // and "done". Any other value, for example "PENDING", is passed on as is.
                    if (status.equals("SUCCESS")) {
                        listener.onResponse2("00", remark);
                    }
                    else{
                        listener.onResponse2(status, remark);
                    }

            }
        } catch (Exception e) {
           // A body that is not a JSON object, or a null body, is reported as "ERROR" and recorded
           // with the failure type.
           listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + e.getClass().getName()));
           if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        this.callback = AppConfig.thirdListener;
        Request<String> strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) Log.e(TAG, url.toString() + params.toString());
        this.requestDescription=url.toString();
        // Adding request to request queue; no retry, so the transfer is sent only once
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(strReq);
    }

}
