/*
 * Sends one form-parameter request through the shared Volley queue and passes the "status" value
 * of its reply to the caller under the key "COMP", or "ERROR" when the statuscode is FAILED. Nothing is stored in AppDataLists, so that
 * string is all the listener receives. One instance serves the whole process through getInstance.
 * sendRequest must precede any reply, since it sets the listener and lastRequest that the
 * callbacks use. A second sendRequest replaces both fields while the first request is still
 * queued.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class ComplaintRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ComplaintRequestManager.class.getSimpleName();
    public static ComplaintRequestManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public ComplaintRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context and the static session; the context given to later calls is
     * ignored.
     */
    public static ComplaintRequestManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new ComplaintRequestManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Status codes are mapped to messages only when a response body exists. If there is
            // none, the listener gets serverErrorMessage.
            if(error.networkResponse != null && error.networkResponse.data != null){
                switch (error.networkResponse.statusCode){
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
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Always recorded, tagged with whichever request was sent last.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{

            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResponse2("ELSE", "Server not Responding!");
            }else{
                JSONObject jsonObject    = new JSONObject(response);
                if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                    String status   = jsonObject.getString("status");
                    // A reply lacking "status" raises an exception that reaches the catch below
                    // and becomes "ERROR". A refused complaint is "ERROR" too, not a filed one.
                    listener.onResponse2(jsonObject.optString("statuscode").equals("FAILED") ? "ERROR" : "COMP", status);
                }
            }

        }catch (Exception e){
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            // The exception type is sent with the last request text, so the failing call can be
            // seen in the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    /**
     * Results come back only through the listener stored here.
     */
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // Up to 300000 ms for the first try plus one retry at 600000 ms, because the multiplier
        // 1.0 doubles the timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
