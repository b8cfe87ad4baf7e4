/*
 * Sends an arbitrary form request and, once the reply is confirmed to be a JSON object, hands its
 * raw text back to the listener with code "DIS". All field parsing is left to the caller. Any
 * transport or HTTP error gets one fixed connection message.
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

public class GenericRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = GenericRequestManager.class.getSimpleName();
    public static GenericRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    /**
     * Overwritten by each request; replies go to whichever listener registered last.
     */
    public ResponseListener listener;

    public GenericRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static GenericRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new GenericRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Status codes are not examined, so a 500 reply gets the same connection text as a
        // timeout.
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG,"onErrorResponse  :: "+error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try{

             if(response.equals("null") || response.equals("") || response.equals("[]")){
                 listener.onResponse2("ELSE","Server not Responding!");
             }else{
                 // throws if the response is not a JSON object
                 new JSONObject(response);

                 // The unparsed text is passed on, so the caller must parse it again.
                 listener.onResponse2("DIS",""+response);
             }

        }catch (Exception e){
            // Only the exception type is recorded, not the text that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(e.getClass().getName()));
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG,""+e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG,"Response  :: "+response);
        }

    }
    /**
     * Replaces the listener before queuing. No request text is kept here, so Crashlytics reports
     * carry only the exception type.
     */
    public void request(ResponseListener listener, String url, final Map<String, String> data) {
        this.listener = listener;
        Request<String> request = new ParamStringRequest(url,  data, this,
                this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG,""+url.toString()+""+data.toString());
        }
        // No retries, so there is one attempt with a five-minute timeout, and the 0.0 backoff
        // never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
