/*
 * Sends a parameterised request over the shared Volley queue and forwards the status field of the
 * JSON object reply to the caller under the ACCEPT tag. getInstance returns one shared object, and
 * sendRequest records the listener and enqueues a ParamStringRequest that uses this object for
 * both callbacks. Transport failures and unparseable bodies are tagged ERROR and recorded in
 * Crashlytics with the request's URL.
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

public class AcceptRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static AcceptRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = AcceptRequest.class.getSimpleName();
    public ResponseListener listener;
    /**
     * Static, set once when getInstance first builds the instance and shared by every later
     * caller.
     */
    public static AppSession appSession;
    public String requestInfo="blank";

    public AcceptRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static AcceptRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new AcceptRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            // Replies carrying a body are mapped: 404, 500, 503 and 504 each have their own
            // AppConfig message, and any other code or a missing reply gets serverErrorMessage.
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
            }
            else
            {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }


        }
        catch (Exception pe)
        {
            // Reached if the mapping itself throws; the caller still receives a generic ERROR
            // message.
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

            //parse json response
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONObject jsonObj = new JSONObject(response);
                // Both keys must be present, since getString throws otherwise. The tag is ACCEPT
                // whatever statuscode holds, so {"statuscode":"FAILED","status":"x"} yields
                // ("ACCEPT","x").
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");
                listener.onResponse2("ACCEPT",status);
            }

            else
            {
                listener.onResponse2("ELSE","Server not Responding!");

            }

        }catch (Exception e){
            // The exception type is recorded with the request info so a malformed reply can be
            // matched to the call that produced it.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    {
        // Set before the request is queued, since both callbacks dereference it when they run
        // later.
        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        // Saved for the Crashlytics reports made by either callback; it holds the URL only.
        requestInfo=url.toString();
         // Sets a 300000 ms (five-minute) timeout with one retry and a 1.0 backoff multiplier, so
         // the retry may wait 600000 ms.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }

}
