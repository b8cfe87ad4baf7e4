/*
 * Sends a parameterised request through the shared Volley queue and reports the statuscode and
 * status fields of the JSON object reply to the caller. One instance from getInstance serves all
 * callers. sendRequest stores the listener, records the URL for crash reports, and
 * enqueues the request with this object as both callbacks. Results reach listener.onResponse2
 * tagged with the server's own statuscode, ELSE or ERROR.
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

public class StatusRequest implements Response.Listener<String>, Response.ErrorListener
{
    /**
     * Shared singleton; the constructor is public, but getInstance is the path that also sets
     * appSession.
     */
    public static StatusRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = StatusRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    public String requestInfo="blank";

    public StatusRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new StatusRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            NetworkResponse networkResponse = error.networkResponse;
            // A 404 reply maps to notFoundMessage and a 504 to gatewayTimeoutMessage; unlisted
            // codes fall through to serverErrorMessage.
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
                // Both keys are required; a missing one throws into the catch and yields ERROR.
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");
                // SUCCESS and FAILED pass the server's status text through with statuscode as the
                // tag. Any other code keeps its own tag but gets a fixed message, so
                // {"statuscode":"X","status":"y"} yields ("X","Server not Responding!").
                if (statusCode.equals("SUCCESS"))
                {
                    listener.onResponse2(statusCode,status);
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
            // Any parse or key failure ends here with a fixed ERROR message; the exception type is
            // then recorded for diagnosis.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after both paths, so the raw body is logged on success and failure when logging is
        // enabled.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    { this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        // Keeps the URL for use in Crashlytics records.
        requestInfo=url.toString();
         // Allows up to two attempts: the first with a 300000 ms timeout and the retry with 600000
         // ms after the 1.0 backoff.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }


}
