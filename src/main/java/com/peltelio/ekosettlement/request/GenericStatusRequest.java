/*
 * Runs the same round trip as GenericRequest, but as its own singleton with its own listener
 * field. A status check queued here does not replace the listener held by GenericRequest. Replies
 * reduce to the h values for statuscode and status, or to a fixed ELSE or ERROR message. Logging
 * happens only while AppConfig.featureEnabled is set.
 */
package com.peltelio.ekosettlement.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class GenericStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GenericStatusRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public static GenericStatusRequest instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;

    public GenericStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the shared AppSession; its application context is
     * kept for good.
     */
    public static GenericStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new GenericStatusRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, whether a timeout, no connection or an HTTP error code, gives this
        // same fixed message.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty body or the texts "null" or "[]" give ELSE with no parsing; a null reply
            // throws and is reported as ERROR.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObj = new JSONObject(response);

                String statuscode=jsonObj.getString("statuscode");
                String status=jsonObj.getString("status");

                listener.onResponse2(statuscode,status);
            }else
            {
                listener.onResponse2("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR","Something wrong happening!!");

            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        // Logged after the listener call, and in every path, so the raw reply still appears when
        // parsing failed.
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response" + "  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // Five-minute timeout and no retry, so a settlement is sent only once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
        requestQueue.add(strReq);
    }
}
