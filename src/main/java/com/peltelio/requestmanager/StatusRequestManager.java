/*
 * Sends a status request and passes the server's "statuscode" and "status" fields on to a
 * ResponseListener. Callers get the single instance from getInstance and then call sendRequest;
 * Volley calls onResponse or onErrorResponse on the same object. Each path turns the reply or HTTP
 * failure into one onResponse2 call. Nothing is stored for other code apart from the last request
 * text kept for Crashlytics reports.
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

public class StatusRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static StatusRequestManager instance;
    public static final String TAG = StatusRequestManager.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    public static AppSession session;
    /**
     * Replaced by every sendRequest, so results of overlapping requests all go to the newest
     * listener.
     */
    public ResponseListener listener;
    public String lastRequest="blank";


    public StatusRequestManager(Context context){
        this.context=context;
        requestQueue=VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static StatusRequestManager getInstance(Context context){
        if(instance==null){
            instance=new StatusRequestManager(context.getApplicationContext());
            session=new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * The status code picks the message: e.g. a 503 reply gives ("ERROR",
     * AppConfig.maintenanceMessage) and an unlisted code such as 502 gives the server error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a network response, such as timeouts, get serverErrorMessage; a
            // response without a body gets no callback.
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 404:
                            listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                            break;

                        case 500:
                            listener.onResponse2("ERROR",AppConfig.genericErrorMessage);

                            break;
                        case 503:
                            listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                            break;
                        case 504:
                            listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);

                            break;
                        default:
                            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                            break;
                    }
                    if (AppConfig.featureEnabled)
                        Log.e(TAG,"onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Recorded for every error, including ones already reported to the listener.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // A body that is exactly "null", empty or "[]" reports "ELSE" rather than a status.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObject=new JSONObject(response);

                String statusCode=jsonObject.getString("statuscode");
                String statusMessage=jsonObject.getString("status");

                  // "SUCCESS" and "FAILED" pass the server's message through; any other code is
                  // passed on with fixed text, e.g. "PENDING" yields ("PENDING", "Server not
                  // Responding!").
                  if(statusCode.equals("SUCCESS"))
                  {
                      listener.onResponse2(statusCode,statusMessage);
                  }else if(statusCode.equals("FAILED"))
                  {
                      listener.onResponse2(statusCode,statusMessage);
                  }
                  else{
                      listener.onResponse2(statusCode,"Server not Responding!");

                  }

            }else{
                listener.onResponse2("ELSE","Server not Responding!");
            }

        } catch (Exception ex) {
            // Reached when the body cannot be read as an object with these keys; the exception type
            // goes to Crashlytics.
            listener.onResponse2("ERROR","Something wrong happening!!");

            if (AppConfig.featureEnabled)
                Log.e(TAG,ex.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));

        }

        if (AppConfig.featureEnabled)
            Log.e(TAG,"Response  :: " +response);
    }

    public void sendRequest(ResponseListener listener, String reqUrl, Map<String,String> params){
        // Set before the request is queued so the later callback reaches this caller's listener.
        this.listener=listener;
        Request<String> request=new ParamStringRequest(reqUrl,params,this,this);
        if (AppConfig.featureEnabled)
            Log.e(TAG,reqUrl.toString()+params.toString());
        lastRequest=reqUrl.toString();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
