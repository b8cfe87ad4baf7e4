/*
 * Sends an OTP request through the shared Volley queue and maps the reply for the
 * ResponseListener. Status "0" with type "169" becomes ("OTP", message). Any other reply forwards
 * its status and message. Empty-looking bodies, exceptions and network failures become "ELSE" or
 * "ERROR". Nothing is stored in the session or in shared lists.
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

public class OtpSendRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpSendRequest.class.getSimpleName();
    public static OtpSendRequest instance;
    public Context context;
    /**
     * Static, and created with the single instance from the first application Context supplied.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public OtpSendRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OtpSendRequest getInstance(Context context){

        if (instance == null){
            instance = new OtpSendRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Overwritten on every call, so overlapping sends report to the latest listener.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // The first attempt waits 300 s. One retry follows with a 600 s timeout, because
        // multiplier 1.0 adds the full timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String remark = jsonObject.getString("message");
                String response_type = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                String status = jsonObject.getString("status");

                // Success needs status "0" and type "169". The status id does not affect which
                // branch runs, so any status id with those two values gives ("OTP", message).
                if (status.equals("0") && response_type.equals("169")) {

                    listener.onResponse2("OTP",remark);


                } else {

                    // Status "0" with a type such as "170" is forwarded as ("0", message), so a
                    // listener cannot treat "0" alone as sent.
                    listener.onResponse2(status, remark);

                }


            } else {

                // "null", "" and "[]" bodies are reported as no server reply.
                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // This is also reached when the listener itself throws inside the try.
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

        // Timeouts and other Volley errors all give the same fixed message.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
