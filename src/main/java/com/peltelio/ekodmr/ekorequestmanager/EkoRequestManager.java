/*
 * Sends one request through the shared Volley queue and maps its JSON reply to a status code for a
 * ResponseListener. The only special case turns one success combination into the code "DEL"; every
 * other reply passes the server status through. sendRequest stores the listener and enqueues a
 * ParamStringRequest that calls back into this object. The singleton from getInstance keeps a
 * single listener field, so each new request redirects the callbacks for any reply still pending.
 */
package com.peltelio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class EkoRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = EkoRequestManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static EkoRequestManager instance;
    public static AppSession appSession;
    public Context context;

    public EkoRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static EkoRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new EkoRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors and timeouts reach the caller only as "ERROR" with a fixed connection
        // message; the VolleyError itself is only logged.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // The literal bodies null, empty and an empty array count as no reply and are reported
            // as "ELSE".
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");

                // Only status "0" with type "27" and status id "0" becomes "DEL". For example,
                // status "0" with type "28" falls to the else branch and reaches the caller as
                // "0".
                if (status.equals("0") && response_type_id.equals("27") && response_status_id.equals("0")) {

                    listener.onResponse2("DEL", message);

                } else {

                    listener.onResponse2(status, message);

                }

            } else {

                listener.onResponse2("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {

            // A body that is not a JSON object ends here. It is reported to Crashlytics without the
            // raw text, and the caller receives "ERROR".
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }

        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    public void sendRequest(ResponseListener listener, String IP, Map<String, String> param) {

        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(IP, param, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, IP.toString() + param.toString());
        }

        int socketTimeout = 300000;
        // The timeout is 300000 ms with one retry. Volley grows the timeout by itself times 1, so
        // the retry allows 600 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
