/*
 * Sends a parameterised request through the shared Volley queue and reduces the reply to a two-way
 * outcome on the listener. The code is "0" when response_type_id is "74" and "00" for any other
 * type, with the server "message" as the text in both cases. The reply's "status" field is never
 * read. Empty-looking bodies, exceptions and network failures produce the fixed codes "ELSE" and
 * "ERROR".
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

public class MessageRequest  implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = MessageRequest.class.getSimpleName();
    public static MessageRequest instance;
    public Context context;
    /**
     * Static, and created together with the single instance from the first application Context
     * given.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public MessageRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static MessageRequest getInstance(Context context){

        if (instance == null){
            instance = new MessageRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Overwritten per call, so only the most recently registered listener receives replies.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // Waits 300 s, then retries once with a 600 s timeout, since multiplier 1.0 adds the full
        // timeout again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {

            // Bodies equal to "null", "" or "[]" yield ("ELSE", "Server not Responding!").
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String remark = jsonObject.getString("message");
                String response_type = jsonObject.getString("response_type_id");

                // Only the type decides the code. Type "74" yields ("0", message) whatever the
                // status, while type "12" yields ("00", message).
                if (response_type.equals("74")) {

                    listener.onResponse2("0",remark);


                } else {
                    listener.onResponse2("00",remark);
                }


            } else {

                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // Any exception in the try, including one from the listener, ends here with a fixed
            // error pair.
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

        // Connection problems and timeouts all map to this single message.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
