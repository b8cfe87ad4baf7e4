/*
 * A single shared instance posts form parameters through the app-wide Volley queue and sorts the
 * answer for one ResponseListener before passing it on. sendRequest stores the caller as listener
 * and queues a ParamStringRequest with this object handling both outcomes. Any body other than
 * "null", "" or "[]" is forwarded as KYC_VALID, while those three become ELSE with a fixed
 * message. HTTP errors become ERROR with a message chosen by status code. The URL and parameter
 * names of the latest request go into crash reports.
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

public class KycResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = KycResponseHandler.class.getSimpleName();
    /**
     * Created on the first getInstance call. The application context and AppSession from that call
     * serve every later call.
     */
    public static KycResponseHandler instance;
    public static AppSession session;
    public Context context;
    /**
     * Overwritten by each sendRequest, so only the latest caller hears back.
     */
    public ResponseListener listener;
    public RequestQueue requestQueue;
    /**
     * Holds the URL directly followed by the key set's text. It stays "blank" until the first
     * request.
     */
    public String lastRequestInfo = "blank";
    public KycResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();

    }

    public static KycResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new KycResponseHandler(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            NetworkResponse networkResponse = error.networkResponse;
            // Responses with a body get a message by status code. Failures without one, such as a
            // timeout, get serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, a 503 gives maintenanceMessage and a 504 gives
                // gatewayTimeoutMessage. Codes outside the four listed, such as 400, give
                // serverErrorMessage.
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
        // Recorded for every error, whether or not the listener was told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {


            // These three bodies count as no answer. A body of "{}" is not among them and goes out
            // as KYC_VALID.
            if (response.equals( "null" ) || response.equals( "" ) || response.equals( "[]" )) {
                listener.onResponse2( "ELSE", "Server not Responding!" );

            } else {
                // The raw body is passed on. The activity reads status and statuscode from it.
                listener.onResponse2( "KYC_VALID", response );
            }
        } catch (Exception e) {
            // Reached only if the listener throws.
            listener.onResponse2( "ERROR", "Something wrong happening!!" );
            if (AppConfig.featureEnabled) {
                Log.e( LOG_TAG, e.toString() );
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+e.getClass().getName()));
        }


        if (AppConfig.featureEnabled) {
            Log.e( LOG_TAG, "Response  :: " + response );
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        // listener must be set before queuing, because Volley calls back later and the callbacks
        // read this field.
        this.listener = listener;
        Request<String> request = new ParamStringRequest( url, params, this, this );
        // only parameter names are logged; the values carry the token and the OTP
        if (AppConfig.featureEnabled)
            Log.e( LOG_TAG, url.toString() + params.keySet().toString() );
        lastRequestInfo = url.toString()+params.keySet().toString();
        // on below line we are creating a retry policy for our request.
        request.setRetryPolicy( new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // Each attempt waits up to 300000 ms before Volley retries with its default retry count
        // and backoff multiplier.
        requestQueue.add( request );
    }
}
