/*
 * Posts form parameters, reads a JSON object reply and hands its status and remark to the listener
 * through onResponse2. One shared instance keeps the Volley queue and the latest listener. It also
 * keeps requestDescription, the URL of the latest send. Every failure path is
 * recorded in Crashlytics with that description: a network error, a "null", empty or "[]" body, or
 * an unparsable body.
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class RemarkStatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RemarkStatusRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static RemarkStatusRequester instance;
    public static AppSession session;
    public Context appContext;
    public String requestDescription="blank";
    public RemarkStatusRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Lazily creates one instance. The first caller's application context and the session built
     * from it stay for the rest of the process.
     */
    public static RemarkStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RemarkStatusRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // All network failures share this fixed message. The Volley error text goes only to the
        // log and to Crashlytics.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // These three literal bodies mean there is no answer. The listener gets "ELSE", and
            // the raw body is recorded alongside the request.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            } else {
                JSONObject object = new JSONObject(response);
                if (!response.equals("null")&&!response.equals("")&&!response.equals("[]")) {
                    // The status string is passed on unmapped, so the listener alone decides what
                    // each value means.
                    String status = object.getString("status");
                    String remark = object.getString("remark");
                    listener.onResponse2(status, remark);
                }
            }
        } catch (Exception e) {
           // Bodies that are not a JSON object end here as "ERROR". So does a null body, because
           // equals throws on it.
           listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) Log.e(TAG, url.toString() + params.toString());
        // Overwritten on every send; with overlapping requests, a report may name the later
        // request.
        this.requestDescription= url.toString();
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // One retry is allowed; the timeout grows from 300000 ms to 600000 ms for the retry.
        requestQueue.add(strReq);
    }

}
