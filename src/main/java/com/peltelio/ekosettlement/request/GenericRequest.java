/*
 * Sends a form request through the shared Volley queue and turns the reply into a code and message
 * pair for a ResponseListener. One instance is handed out by getInstance. sendRequest stores the
 * listener and queues the request with this object as both the success and the error callback, so
 * a later onResponse or onErrorResponse reports to the listener stored by the latest sendRequest.
 * Every outcome, including a parse failure, ends in exactly one onResponse2 call.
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

public class GenericRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GenericRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public static GenericRequest instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;

    public GenericRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call fixes the application context for the queue and for the shared AppSession;
     * later calls ignore their argument.
     */
    public static GenericRequest getInstance(Context context) {
        if (instance == null) {
            instance = new GenericRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // The texts "null", "" and "[]" count as no reply and give ELSE; a null string throws
            // here and lands in the catch.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObj = new JSONObject(response);

                String statuscode=jsonObj.getString("statuscode");
                String status=jsonObj.getString("status");

                // Values from h for statuscode and status are passed on unchanged as code and
                // message.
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
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response" + "  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // The timeout is five minutes with one retry and multiplier 1.0, so the retry waits 600000
        // ms and a silent server holds the listener about fifteen minutes in all.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
