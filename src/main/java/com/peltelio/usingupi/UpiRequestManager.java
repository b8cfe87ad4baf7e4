/*
 * Sends one parameter request at a time through the shared Volley queue and turns each reply into
 * a status and message pair for a ResponseListener. One process-wide instance is created on the
 * first getInstance call. sendRequest stores the caller as the listener and remembers the request
 * text, and the Volley callbacks onResponse and onErrorResponse report to whichever listener was
 * stored last. Empty, unparsable or failed replies are recorded in Crashlytics together with that
 * remembered request text.
 */
package com.peltelio.usingupi;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class UpiRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UpiRequestManager.class.getSimpleName();
    /**
     * Created once by getInstance and kept for the life of the process, holding the application
     * Context of the first caller.
     */
    public static UpiRequestManager instance;
    public static AppSession appSession;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Overwritten by every sendRequest, so if two requests overlap, both replies go to the later
     * caller.
     */
    public ResponseListener listener;
    public String lastRequest = "blank";

    public UpiRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static UpiRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpiRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    // This is the implement method after success
    @Override
    public void onResponse(String response) {
        String status, resStatus;
        try {
            // The literal bodies "null", "" and "[]" count as no reply and take the ELSE path
            // instead of being parsed.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject responseJson = new JSONObject(response);
                if(responseJson.has("statuscode"))
                    status = responseJson.getString("statuscode");
                else
                    status = "";
                if(responseJson.has("status"))
                    resStatus = responseJson.getString("status");
                else
                    resStatus = "";
                // On SUCCESS the whole raw body is passed on under the status ORDERID, so the
                // caller can read its own fields. For example, statuscode SUCCESS gives
                // ("ORDERID", body), while statuscode FAILED with status "Low balance" gives
                // ("FAILED", "Low balance").
                if (status.equals("SUCCESS"))
                    listener.onResponse2("ORDERID", response);
                else {
                    listener.onResponse2(status, resStatus);
                }
            } else {
                listener.onResponse2("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            }
        } catch (Exception ex) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled)
            Log.e(TAG, ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
        }

        if (AppConfig.featureEnabled)
        Log.e(TAG, "Response  :: " + response);
    }

    // This is the implement method after error
    @Override
    public void onErrorResponse(VolleyError error) {

        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled)
        Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    // Function for Api request with the given parameters
    public void sendRequest(ResponseListener responseListener, String url, Map<String, String> jsonValues) {
        listener = responseListener;
        ParamStringRequest jsonObjectRequest = new ParamStringRequest(url, jsonValues, this, this);
        if (AppConfig.featureEnabled)
        Log.e(TAG, url.toString() + jsonValues.toString());
        // The URL alone, kept only so that crash reports can show
        // which request failed.
        lastRequest = url.toString();
        // A 300000 ms (five minute) timeout, zero retries and no backoff multiplier, so a slow
        // request is never sent a second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                0f));
        requestQueue.add(jsonObjectRequest);
    }
}
