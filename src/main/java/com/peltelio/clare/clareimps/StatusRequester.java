/*
 * Posts form parameters and turns a JSON object reply into a status and remark pair for one
 * ResponseListener. One shared instance holds the Volley queue. sendRequest stores the caller as
 * listener, and Volley later calls onResponse or onErrorResponse, which forward to that listener's
 * onResponse2. The listener field is overwritten on every send, so when two requests overlap, both
 * replies go to whoever sent last.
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

import org.json.JSONObject;

import java.util.Map;

public class StatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = StatusRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static StatusRequester instance;
    public static AppSession session;
    public Context appContext;
    public StatusRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Creates the instance on first use. The application context from the first call is kept from
     * then on, and later contexts are ignored.
     */
    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, including a timeout, is reported with the same fixed text under
        // "ERROR".
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }


    @Override
    public void onResponse(String response) {
        try {
            // The literal bodies "null", "" and "[]" count as no answer and are reported as
            // "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                if (!response.equals("null")&&!response.equals("")&&!response.equals("[]")) {
                    // The values read for "status" and "remark" reach the listener unchanged as
                    // its status and message.
                    String status = object.getString("status");
                    String remark = object.getString("remark");
                    listener.onResponse2(status, remark);
                }
            }
        } catch (Exception e) {
           // A body that is not a JSON object lands here as "ERROR", and so does a null body,
           // since equals throws on it.
           listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) Log.e(TAG, url.toString() + params.toString());
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(strReq);
    }

}
