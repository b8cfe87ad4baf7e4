/*
 * Sends one request and reports its outcome to a ResponseListener as a code and a text, with
 * success tagged "DEL". sendRequest keeps the listener and the url string, then queues
 * a ParamStringRequest that calls back into this object. A "0" status is reported under "DEL" with
 * the OTCReferenceCode as text. Any other status is passed on with the server's status message,
 * and HTTP or parse failures arrive as "ERROR".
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

public class DeleteRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = DeleteRequestManager.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Shared by every caller through getInstance. Because it holds one listener and one
     * lastRequest, a second sendRequest made before the first reply arrives sends both replies to
     * the second listener.
     */
    public static DeleteRequestManager instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    /**
     * Holds the url, for example "U", so Crashlytics reports show
     * which call failed.
     */
    public String lastRequest = "blank";

    public DeleteRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static DeleteRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors with no HTTP response, such as Volley timeouts, skip every branch and give
            // the listener serverErrorMessage.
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
        // Recorded for every error.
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
                // Read before the status check; a failure reply may omit OTCReferenceCode.
                String otcReferenceCode = r.optString("OTCReferenceCode");

                // The listener tells success apart by "DEL" rather than "0".
                // {"statuscode":"0","status":"ok","OTCReferenceCode":"R9"} gives ("DEL","R9"),
                // while statuscode "3" gives ("3", status text).
                if (statuscode.equals("0")) {
                    listener.onResponse2("DEL", otcReferenceCode);
                } else {
                    listener.onResponse2(statuscode, message);
                }
            }
        } catch (Exception ex) {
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
