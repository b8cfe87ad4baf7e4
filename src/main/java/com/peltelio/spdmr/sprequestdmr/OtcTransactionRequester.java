/*
 * Sends one form-parameter request through the shared Volley queue and turns the reply into a
 * single ResponseListener.onResponse2 call of a code and a text. sendRequest stores the listener
 * and a url string, then queues a ParamStringRequest whose success and error callbacks
 * are this same object. onResponse reads the JSON statuscode and passes on either the
 * OTCReferenceCode or the status text. onErrorResponse maps HTTP statuses to AppConfig messages
 * under the code "ERROR". The one shared instance holds one listener, so each sendRequest replaces
 * the listener that any pending reply will reach.
 */
package com.peltelio.spdmr.sprequestdmr;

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

public class OtcTransactionRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = OtcTransactionRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Created lazily by getInstance and never cleared, so the application Context from the first
     * call is the one this object keeps.
     */
    public static OtcTransactionRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    /**
     * Set to the url, so url U gives "U". It is put in front of every Crashlytics report and reads
     * "blank" until the first send.
     */
    public String lastRequest = "blank";

    public OtcTransactionRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OtcTransactionRequester getInstance(Context context) {
        if (instance == null) {
            instance = new OtcTransactionRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only failures that carry an HTTP response with a body get a status message. A timeout
            // or lost connection leaves networkResponse null, gives serverErrorMessage and is
            // recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject r = new JSONObject(response);
                 String statuscode = r.getString("statuscode");
                 String message = r.getString("status");

                // On "0" the second argument is the OTCReferenceCode, not the status text.
                // {"statuscode":"0","status":"ok","OTCReferenceCode":"R1"} yields ("0","R1"),
                // while statuscode "5" with status "Low" yields ("5","Low").
                if (statuscode.equals("0")) {
                    String orderId = r.getString("OTCReferenceCode");
                    listener.onResponse2(statuscode, orderId);
                } else {
                    listener.onResponse2(statuscode, message);
                }
            }
        } catch (Exception ex) {
            // A body that is not a JSON object, or that lacks statuscode, status or (on "0")
            // OTCReferenceCode, ends here as ERROR.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(logTag, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + ex.getClass().getName()));
        }

        if (AppConfig.featureEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }
    public void sendRequest(ResponseListener responseListener,String url, Map<String, String> param) {
        this.listener = responseListener;
        Request<String> eRequest = new ParamStringRequest(url,
                param, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(logTag, url.toString() + param.toString());
        }
        lastRequest = url.toString();
        // 300 s timeout, one retry, timeout not increased between attempts
        eRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(eRequest);
    }
}
