/*
 * A single shared instance posts form parameters through the app-wide Volley queue and passes the
 * outcome to one ResponseListener. sendRequest stores its caller as listener and queues a
 * ParamStringRequest with this object as both success and error callback, so answers to any
 * requests still pending go to the most recent caller. Every successful body is forwarded as
 * UPDATE without inspection. HTTP errors become ERROR with a message chosen by status code. The
 * URL and parameter names of the latest request are kept and attached to crash reports.
 */
package com.peltelio.ipaykyc;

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

import java.util.Map;

public class OtpResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = OtpResponseHandler.class.getSimpleName();
    /**
     * Created on the first getInstance call. The application context given then, and the AppSession
     * built from it, are reused by every later call whatever context it passes.
     */
    public static OtpResponseHandler instance;
    public static AppSession session;
    public Context context;
    /**
     * Replaced on each sendRequest.
     */
    public ResponseListener listener;
    public RequestQueue requestQueue;
    /**
     * Holds the URL followed directly by the key set's text, such as "[a, b]". It reads "blank"
     * until the first request.
     */
    public String lastRequestInfo = "blank";
    public OtpResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();

    }

    public static OtpResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OtpResponseHandler(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            NetworkResponse networkResponse = error.networkResponse;
            // Errors that carry a response body are forwarded by status code. A failure with no
            // response, such as a timeout, is forwarded with serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                // 404, 500, 503 and 504 each have their own AppConfig text. Any other code, such
                // as 401, gets serverErrorMessage.
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2( "ERROR", AppConfig.notFoundMessage );
                        break;
                    case 500:
                        listener.onResponse2( "ERROR", AppConfig.genericErrorMessage );
                        break;
                    case 503:
                        listener.onResponse2( "ERROR", AppConfig.maintenanceMessage );
                        break;
                    case 504:
                        listener.onResponse2( "ERROR", AppConfig.gatewayTimeoutMessage );
                        break;
                    default:
                        listener.onResponse2( "ERROR", AppConfig.serverErrorMessage );
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e( LOG_TAG, "onErrorResponse  :: " + error.getMessage() );
                }


            } else {
                listener.onResponse2( "ERROR", AppConfig.serverErrorMessage );
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2( "ERROR", AppConfig.serverErrorMessage );
        }

        // Recorded for every error, forwarded or not, tagged with the last request's URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));


    }

    @Override
    public void onResponse(String response) {

        try {

            // The body is passed as is, even when empty. The activity's UPDATE branch parses it as
            // JSON.
            listener.onResponse2("UPDATE", response);


        } catch (Exception e) {
            // Reached only if the listener throws while handling the body.
            listener.onResponse2( "ERROR", "Something wrong happening!!" );
            if (AppConfig.featureEnabled) {
                Log.e( LOG_TAG, e.toString() );
            }

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + e.getClass().getName()));
        }


        if (AppConfig.featureEnabled) {
            Log.e( LOG_TAG, "Response  :: " + response );
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // This handler is both the success and error callback, so Volley's answer comes back to
        // onResponse or onErrorResponse.
        Request<String> request = new ParamStringRequest( url, params, this, this );
        // only parameter names are logged; the values carry the token and personal data
        if (AppConfig.featureEnabled)
            Log.e( LOG_TAG, url.toString() + params.keySet().toString() );
        lastRequestInfo = url.toString()+params.keySet().toString();
        // on below line we are creating a retry policy for our request.
        request.setRetryPolicy( new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // Each attempt waits up to 300000 ms, five minutes, before Volley retries using its
        // default retry count and backoff multiplier.
        requestQueue.add( request );
    }
}
