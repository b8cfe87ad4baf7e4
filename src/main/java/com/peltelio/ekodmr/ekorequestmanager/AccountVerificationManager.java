/*
 * Checks a bank account or IFSC with the server and condenses the reply into one of a few status
 * codes for a ResponseListener. sendRequest stores the listener and enqueues a ParamStringRequest
 * that calls back into this object. On the success combination, onResponse reads ifsc_status and
 * isverificationavailable from the nested data object and picks "41", "4", "1" or "PP"; any other
 * reply passes the server status through. Since the singleton holds one listener field, only the
 * caller of the latest sendRequest receives results.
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

public class AccountVerificationManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AccountVerificationManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static AccountVerificationManager instance;
    public static AppSession appSession;
    public Context context;

    public AccountVerificationManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static AccountVerificationManager getInstance(Context context) {

        if (instance == null) {
            instance = new AccountVerificationManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures and timeouts reach the caller as "ERROR" with a fixed message, the same
        // code used for parse failures.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // The literal bodies null, empty or an empty array are reported as "ELSE".
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");
                JSONObject jo;
                String isverificationavailable;
                String code;
                String ifsc_status;
                String name;
                String available_channels;

                // Only status "0" with type "466" and status id "0" goes on to inspect the data
                // object; every other combination skips to the else branch.
                if (status.equals("0") && response_type_id.equals("466") && response_status_id.equals("0")) {

                    // The data value is JSON text and must be parsed again to reach its fields.
                    jo = new JSONObject(json.getString("data"));
                    isverificationavailable = jo.getString("isverificationavailable");
                    code = jo.getString("code");
                    ifsc_status = jo.getString("ifsc_status");
                    name = jo.getString("name");
                    available_channels = jo.getString("available_channels");

                    // The checks run in order, so both conditions together win. For example,
                    // ifsc_status "4" with isverificationavailable "1" gives "41"; ifsc_status "4"
                    // with "0" gives "4"; ifsc_status "2" with "1" gives "1"; ifsc_status "2" with
                    // "0" gives "PP".
                    if (ifsc_status.equals("4") && isverificationavailable.equals("1")) {

                        listener.onResponse2("41", message);

                    } else if (ifsc_status.equals("4")) {

                        // This branch is reached only when isverificationavailable is not "1",
                        // because that pairing was taken above.
                        listener.onResponse2("4", message);

                    } else if (isverificationavailable.equals("1")) {

                        // This branch is reached only when ifsc_status is not "4".
                        listener.onResponse2("1", message);

                    } else {

                        // Every remaining combination, including values the server may add later,
                        // is reported as "PP".
                        listener.onResponse2("PP", message);

                    }

                } else {

                    // Non-success replies forward the server's own status and message. For
                    // example, status "1" arrives as "1".
                    listener.onResponse2(status, message);

                }

            } else {

                listener.onResponse2("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {
            // A failure while parsing the outer or inner JSON is reported to Crashlytics without
            // the raw reply, and the caller receives "ERROR".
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
        // 300000 ms for the first attempt, then one retry at 600000 ms, because a multiplier of 1
        // adds the current timeout again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
