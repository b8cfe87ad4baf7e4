/*
 * Fetches offer settings and stores the enableoffer flag, title and content through
 * AppSession.saveOffers. Results are saved rather than returned to the caller. Failures of either
 * kind go to Crashlytics, prefixed with the URL of the last request.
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

public class OfferRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = OfferRequestManager.class.getSimpleName();
    public static OfferRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    public ResponseListener listener;
    /**
     * URL of the latest request, attached to Crashlytics reports; it holds "blank" before the
     * first call.
     */
    public String lastRequest ="blank";
    public OfferRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OfferRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new OfferRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
        // Every network or HTTP error is only recorded; nothing is shown or saved.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try{
        // Parsed before the empty-text check, so a non-object reply throws here. All three keys
        // must exist, or nothing is saved.
        JSONObject jsonObject       =  new JSONObject(response);
             if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                 session.saveOffers(jsonObject.getString("enableoffer"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("content"));
             }
        }catch (Exception e){
            // The exception type is attached so a malformed payload can be told in the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG,""+e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG,"Response  :: "+response);
        }

    }
    public void request(ResponseListener listener, String url, final Map<String, String> data) {
        this.listener = listener;
        Request<String> request = new ParamStringRequest(url,  data, this,
                this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG,url.toString()+data.toString());
        }
        lastRequest=url.toString();
        // Zero retries: a single attempt with a five-minute timeout, after which onErrorResponse
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(request);
    }
}
