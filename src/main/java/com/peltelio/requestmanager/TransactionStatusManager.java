/*
 * Sends one form-parameter request through the shared Volley queue and reports a transaction's
 * result. The listener is called with the server's own "statuscode" value as the key, not a fixed
 * tag. One instance is shared process-wide via getInstance. sendRequest must run first to set the
 * listener and lastRequest that both callbacks use. Any later call replaces them for every pending
 * reply.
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

public class TransactionStatusManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionStatusManager.class.getSimpleName();
    public static TransactionStatusManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public TransactionStatusManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first context's application context wins; the static session is created only with the
     * first instance.
     */
    public static TransactionStatusManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new TransactionStatusManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Messages are chosen by status code only when a response body exists. Without one, the
            // listener gets serverErrorMessage.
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
        // Always recorded, paired with the latest request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResponse2("ELSE", "Server not Responding!");
            }else{
                JSONObject jsonObject    = new JSONObject(response);
                // Both fields are read before any branch, so a reply missing either one goes to
                // the catch as "ERROR".
                String statusCode   = jsonObject.getString("statuscode");
                String status       = jsonObject.getString("status");

                // "SUCCESS" and "FAILED" forward the server's status text. Any other code, such as
                // "PENDING", calls onResponse2("PENDING", "Server not Responding!"). Callers must
                // handle whatever codes the server sends.
                if(statusCode.equals("SUCCESS")){
                    listener.onResponse2(statusCode, status);
                }else if(statusCode.equals("FAILED")){
                    listener.onResponse2(statusCode, status);
                }else{
                    listener.onResponse2(statusCode, "Server not Responding!");
                }
            }

        }catch (Exception e){
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            // The exception type is recorded with the last request so the failing call is visible.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    /**
     * The outcome arrives only through the listener stored here.
     */
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // One retry: 300000 ms first, then 600000 ms because the timeout grows by timeout × 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
