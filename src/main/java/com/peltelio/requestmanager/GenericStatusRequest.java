/*
 * Posts caller parameters through the shared Volley queue and passes the statuscode and status of
 * the JSON object reply straight to the caller. The single instance from getInstance holds the
 * current listener and request description. sendRequest fills both and queues the request, and
 * Volley then invokes onResponse or onErrorResponse on that instance. Server codes SUCCESS and
 * FAILED keep their text, other codes get a fixed message, and failures are tagged ERROR.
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

public class GenericStatusRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static GenericStatusRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = GenericStatusRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    /**
     * Overwritten by each sendRequest and read by both callbacks when reporting to Crashlytics.
     */
    public String requestInfo="blank";

    public GenericStatusRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static GenericStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new GenericStatusRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            NetworkResponse networkResponse = error.networkResponse;
            // The status switch needs a reply with a body. 404, 500, 503 and 504 have dedicated
            // messages, and, for example, a 502 falls to serverErrorMessage.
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
        // Placed after the try/catch so the error is recorded whichever branch ran, together with
        // the last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response)
    {

        try
        {


            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                // The body must parse as a single JSON object; an array or plain text throws into
                // the catch.
                JSONObject jsonObj = new JSONObject(response);
                // Both keys are required, since getString throws on a missing one.
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");
                // {"statuscode":"SUCCESS","status":"done"} reaches the listener as
                // ("SUCCESS","done"); with statuscode "X" it would be ("X","Server not
                // Responding!").
                if (statusCode.equals("SUCCESS"))
                {
                    listener.onResponse2(statusCode,status);
                }
                else if(statusCode.equals("FAILED"))
                {

                    listener.onResponse2(statusCode,status);
                }
                else
                {
                    listener.onResponse2(statusCode,"Server not Responding!");
                }

            }

            else
            {
                listener.onResponse2("ELSE","Server not Responding!");

            }

        }catch (Exception e){
            // Parse and key failures all end here with one fixed ERROR message for the caller.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }

        }

        // Logs the raw body on every path when logging is on.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    {
        // Stored before queuing because the callbacks run later and read this field.
        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        requestInfo=url.toString();
         // Allows two attempts; Volley grows the 300000 ms timeout by 1.0 times itself, so the
         // retry may wait 600000 ms.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }


}
