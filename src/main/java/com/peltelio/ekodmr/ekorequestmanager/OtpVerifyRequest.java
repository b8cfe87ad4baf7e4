/*
 * Sends an OTP verification request through the shared Volley queue. A confirmed reply needs
 * status "0", type "321" and status id "0". In that case the "otp_ref_id" from its data is stored
 * in the shared AppSession before the listener is told "OTP". Other replies forward the server
 * status and message. Empty-looking bodies, exceptions and network failures map to the fixed codes
 * "ELSE" and "ERROR".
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

public class OtpVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpVerifyRequest.class.getSimpleName();
    public static OtpVerifyRequest instance;
    public Context context;
    /**
     * Receives the OTP reference. It is static and created once, so every caller of getInstance
     * sees the same AppSession.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public OtpVerifyRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OtpVerifyRequest getInstance(Context context){

        if (instance == null){
            instance = new OtpVerifyRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Each call replaces the listener, so the last caller gets all pending replies.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // 300 s timeout with one retry; multiplier 1.0 makes the retry's timeout 600 s.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("message");
                String response_type = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // All three values must match. Status "0" with type "321" but status id "1" falls
                // to the else branch, and nothing is stored.
                if (status.equals("0") && response_type.equals("321") && response_status_id.equals("0")) {

                    org.json.JSONObject object = new org.json.JSONObject(jsonObject.getString("data"));
                    String data = object.getString("otp_ref_id");
                    // Stored before notifying, so the session already holds the new reference when
                    // onResponse2 runs.
                    session.setOtpRefId(data);

                    listener.onResponse2("OTP",remark);


                } else {

                    // For example, status "5" with its message is passed on as ("5", message), and
                    // the stored reference is left as it was.
                    listener.onResponse2(status, remark);

                }


            } else {

                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // An exception raised before setOtpRefId leaves the earlier reference in the session.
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

        // Every network failure or timeout produces the same fixed pair.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
