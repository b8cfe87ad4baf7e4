/*
 * Sends form-parameter POST-style requests through a shared Volley queue and turns every reply
 * into a single ResponseListener call. sendRequest stores the caller's callback and a request
 * label, then queues a ParamStringRequest whose success and error listeners are this object. A
 * server reply is classed by its statuscode value into "100" or "101". A transport error is mapped
 * from its HTTP status to one of the AppConfig messages and always reported to Crashlytics.
 * Because one instance serves the whole app, the callback and the label always belong to the most
 * recent sendRequest.
 */
package com.peltelio.machine;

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

import java.util.Map;

import org.json.JSONObject;

public class ApiRequestManager implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = ApiRequestManager.class.getSimpleName();
    public RequestQueue requestQueue;
    /**
     * Created once by getInstance and shared from then on; session is created alongside it on that
     * first call only.
     */
    public static ApiRequestManager instance;
    public Context context;
    /**
     * One callback is shared by all requests, and each sendRequest replaces it. Any response or
     * error that arrives later goes to the listener passed most recently.
     */
    public ResponseListener callback;
    public static AppSession session;
    /**
     * Describes the latest request as its URL and is used only to label Crashlytics
     * reports; it stays "blank" until the first sendRequest.
     */
    public String requestKey = "blank";

    public ApiRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the instance. The application Context from the first call is kept, and later
     * calls ignore their argument.
     */
    public static ApiRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Status mapping: 404 gives notFoundMessage, 500 genericErrorMessage, 503
                // maintenanceMessage and 504 gatewayTimeoutMessage. Any other code, for example
                // 401, gives serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    callback.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    callback.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            // If sending the mapped message throws, the caller is still given serverErrorMessage.
            e.printStackTrace();
            callback.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        // Every error is recorded, labelled with requestKey, whether or not a message reached the
        // callback.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {
            // The literal bodies "null", "" and "[]" mean no data and are reported as 101.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResponse2("101", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String responseCode = jsonObject.getString("statuscode");
                String msg = jsonObject.getString("status");
                // Only an exact "SUCCESS" counts as success. The whole raw body is passed on with
                // 100, not msg, so the caller parses it itself.
                if (responseCode.equals("SUCCESS")) {
                    callback.onResponse2("100", response);
                } else if (responseCode.equals("FAILED")) {
                    // For "FAILED" the server's own status text is shown; any other statuscode
                    // value gives the fixed 101 text.
                    callback.onResponse2("101", msg);
                } else {
                    callback.onResponse2("101", "Server not Responding!");
                }

            }

        } catch (Exception e) {
            // Any exception while handling the body yields 101 with a fixed text, and the failure
            // type is sent to Crashlytics with the request label.
            callback.onResponse2("101", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }

        // Logged after handling, whatever the outcome.
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);

    }


    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        // This object is passed as both success and error listener, so every result reaches
        // onResponse or onErrorResponse and from there the stored callback.
        Request<String> strReq = new ParamStringRequest(url, params//request params
                , this
                , this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // Set before the request is queued, so an error or a bad reply for it is labelled with its
        // own URL.
        requestKey = url.toString();
        // Under Volley's DefaultRetryPolicy with backoff 1.0, the 300000 ms timeout stays the same
        // for the single retry. A request can therefore wait about ten minutes across its two
        // attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000 //timeout 5 minutes
                , 1 // retries
                , 1.0f // backoff multiplier
        ));
        requestQueue.add(strReq);


    }
}
