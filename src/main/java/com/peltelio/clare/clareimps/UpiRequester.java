/*
 * Posts form parameters and passes the raw reply body to the listener under "UPI", leaving all
 * parsing to the listener. Apart from the literals "null", "" and "[]", the body is never
 * inspected, so any text, including an error page, arrives as "UPI". Network failures and empty
 * replies come back as "ERROR" and "ELSE", and none of these paths record anything in Crashlytics.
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

import java.util.Map;

public class UpiRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = UpiRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static UpiRequester instance;
    public static AppSession session;
    public Context appContext;
    public UpiRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Lazily creates one instance; contexts passed on later calls are ignored.
     */
    public static UpiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new UpiRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network failure, including a timeout after the retry, gets this fixed text.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }


    @Override
    public void onResponse(String response) {
        try {
            // These three literal bodies are reported as "ELSE" instead of being forwarded.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                // The whole body is forwarded unchanged as the message.
                listener.onResponse2("UPI", response);
            }
        } catch (Exception e) {
           // Reached only for a null body or when the listener's own onResponse2 throws.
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
