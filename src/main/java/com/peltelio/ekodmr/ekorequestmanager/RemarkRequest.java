/*
 * Sends a request through the shared Volley queue and reads the reply's "status" and "remark".
 * When status is "SUCCESS" the listener gets ("EKO", remark); any other status is forwarded with
 * its remark. Empty-looking bodies, exceptions and network failures become the fixed codes "ELSE"
 * or "ERROR". Only the first getInstance call creates the instance and session.
 */
package com.peltelio.ekodmr.ekorequestmanager;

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

import java.util.Map;

public class RemarkRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RemarkRequest.class.getSimpleName();
    public static RemarkRequest instance;
    public Context context;
    /**
     * Static, and tied to the application Context of the first getInstance call.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public RemarkRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static RemarkRequest getInstance(Context context){

        if (instance == null){
            instance = new RemarkRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Replaced per call, so every pending reply goes to the most recent listener.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // Waits 300 s and makes no retry, so the transfer is sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,0, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String status = jsonObject.getString("status");
                // The text comes from "remark", not "message".
                String remark = jsonObject.getString("remark");

                // The match is exact and case-sensitive: "success" or "Success" falls to the else
                // branch and is forwarded as received.
                if (status.equals("SUCCESS")) {

                    listener.onResponse2("EKO",remark);


                } else {

                    listener.onResponse2(status, remark);

                }


            } else {

                // Bodies equal to "null", "" or "[]" count as no reply.
                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // Any exception in the try, including one from the listener call, produces this fixed
            // pair.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled){

                Log.e(TAG,e.toString());
            }
        }

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "Response  :: " + response);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley failure or timeout maps to this one message; details are only logged.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
