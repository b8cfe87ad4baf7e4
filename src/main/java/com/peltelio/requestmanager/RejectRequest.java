/*
 * Sends a parameterised request over the shared Volley queue and reports the JSON object reply to
 * the caller, renaming a SUCCESS statuscode to the REJECT tag. getInstance returns one shared
 * object, and sendRequest stores the listener and enqueues a ParamStringRequest. Its success and
 * error callbacks are this object's onResponse and onErrorResponse, and each ends in
 * listener.onResponse2.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class RejectRequest implements Response.Listener<String>, Response.ErrorListener
{
    /**
     * Created on the first getInstance call and then reused, so every caller shares one listener
     * slot and one requestInfo.
     */
    public static RejectRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = RejectRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    public String requestInfo="blank";

    public RejectRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static RejectRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new RejectRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            // networkResponse carries the HTTP status when the server replied, and the switch
            // turns it into one of the AppConfig messages; for example, 500 gives
            // genericErrorMessage.
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;

                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }


        }
        catch (Exception pe)
        {
            // If the mapping throws, the caller still gets ERROR with the generic server message.
            pe.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response)
    {

        try
        {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                //parse json response
                JSONObject jsonObj = new JSONObject(response);
                // getString throws if either key is absent, which sends the reply to the catch as
                // ERROR.
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");
                // Only SUCCESS is renamed: {"statuscode":"SUCCESS","status":"ok"} gives
                // ("REJECT","ok"). FAILED keeps its own tag with the server text, and any other
                // code keeps its tag with a fixed message.
                if (statusCode.equals("SUCCESS"))
                {
                    listener.onResponse2("REJECT",status);
                }

                else if(statusCode.equals("FAILED"))
                {
                    listener.onResponse2(statusCode,status);
                }
                else {
                    listener.onResponse2(statusCode,"Server not Responding!");
                }

            }

            else
            {
                listener.onResponse2("ELSE","Server not Responding!");

            }

        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            // Records the exception type with the URL so malformed replies can be traced to their
            // request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
        }

        // Outside the try/catch, so the body is logged on both paths.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    {
        // Set before queuing, because both callbacks read it later.
        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        // Kept for the Crashlytics records made by both callbacks.
        requestInfo=url.toString();
         // Uses a 300000 ms timeout, one retry and a 1.0 backoff, so the retry's timeout becomes
         // 600000 ms.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }

}
