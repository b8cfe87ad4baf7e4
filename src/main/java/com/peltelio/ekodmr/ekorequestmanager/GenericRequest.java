/*
 * Sends a parameterised request through the shared Volley queue, using one lazily created
 * instance. It reports the reply to the ResponseListener given to sendRequest. Whatever status the
 * server returns, the listener gets that status and the reply's "message" unchanged. Only
 * empty-looking bodies, exceptions and network errors are replaced by the fixed codes "ELSE" and
 * "ERROR". No shared lists or session values are written.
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

public class GenericRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GenericRequest.class.getSimpleName();
    public static GenericRequest instance;
    public Context context;
    /**
     * Static and built only on the first getInstance call, so it is bound to that first application
     * Context.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public GenericRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static GenericRequest getInstance(Context context){

        if (instance == null){
            instance = new GenericRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Overwritten per call, so overlapping requests all report to the listener that was set
        // last.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // 300 s first timeout and one retry. With multiplier 1.0 the retry's timeout grows to 600
        // s.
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

               // All three branches make the same call, so every status reaches the listener
               // unchanged. Example: status "302" with message "x" gives onResponse2("302", "x").
               if (status.equals("302")) {

                    listener.onResponse2(status,remark);


                } else if (status.equals("0")) {

                    listener.onResponse2(status,remark);

                } else {

                    listener.onResponse2(status, remark);
                }


            } else {

                // "null", "" and "[]" bodies are treated as no reply from the server.
                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // Raised for any exception in the try, including one thrown from the listener call
            // above it.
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

        // Network failures and timeouts share one fixed message; the error itself is only logged.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
