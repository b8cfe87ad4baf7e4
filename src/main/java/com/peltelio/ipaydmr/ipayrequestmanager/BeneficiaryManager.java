/*
 * Sends an add-beneficiary request and reads the data, remitter and beneficiary objects nested in
 * a TXN reply. The remitter id is saved into AppSession, and the caller then receives an ADD
 * callback carrying either the beneficiary id or the beneficiary status "1". Like the other
 * managers, it is one shared instance whose sendRequest stores the listener and request text and
 * queues a ParamStringRequest handled by its own onResponse and onErrorResponse. Failures are sent
 * back as ERROR and recorded in Crashlytics.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.rbldmr.model.Profile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class BeneficiaryManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BeneficiaryManager.class.getSimpleName();
    public static BeneficiaryManager instance = null;
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    public ResponseListener listener;
    /**
     * Reset to a new Profile on each reply; the onResponse parameter of the same name shadows it.
     */
    public Profile response;
    public String lastRequest = "blank";

    public BeneficiaryManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * appSession is created here along with the first instance, and onResponse depends on it to
     * store the remitter id; the constructor alone leaves it unset.
     */
    public static BeneficiaryManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Failures that carry an HTTP response with a body are mapped by status code; any
            // other failure, such as a timeout, gets the server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // Each known code gets its own AppConfig message, and the tag is ERROR in every
                // case.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, with lastRequest prefixed so the report shows which request
        // failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            this.response = new Profile();
            String statuscode = "";
            String status = "";
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                statuscode = jsonResponse.getString("statuscode");
                status = jsonResponse.getString("status");
                // Only TXN replies are parsed further; the nested objects remitter and beneficiary
                // are read from within data.
                if (statuscode.equals("TXN")) {
                    org.json.JSONObject jsonData = new org.json.JSONObject(jsonResponse.getString("data"));
                    org.json.JSONObject jsonSender = new org.json.JSONObject(jsonData.getString("remitter"));
                    org.json.JSONObject jsonBeneficiary = new org.json.JSONObject(jsonData.getString("beneficiary"));
                    String senderId = jsonSender.getString("id");
                    // Saved to the session before the listener is called, so the listener can read
                    // the new id from AppSession straight away.
                    appSession.setIpayId(senderId);
                    String BeneficiaryStatus = jsonBeneficiary.getString("status");
                    String beneficiaryId = jsonBeneficiary.getString("id");
                    // Status "0" and any other status both send the beneficiary id; for example,
                    // status "2" with id "55" gives onResponse2("ADD", "55").
                    if (BeneficiaryStatus.equals("0")) {
                        listener.onResponse2("ADD", beneficiaryId);
                    } else if (BeneficiaryStatus.equals("1")) {
                        // Status "1" sends the string "1" instead of an id, so the listener has to
                        // tell an id apart from this value.
                        listener.onResponse2("ADD", BeneficiaryStatus);
                    } else {
                        listener.onResponse2("ADD", beneficiaryId);
                    }
                } else {
                    // Non-TXN replies pass the server's statuscode and status through unchanged.
                    listener.onResponse2(statuscode, status);
                }
            }

        } catch (Exception e) {
            // Any exception in parsing or from the listener ends as ERROR with a fixed text, and
            // the failure type goes to Crashlytics. A reply missing remitter or beneficiary ends
            // here too, after the session may already have been updated.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Asynchronous: it only queues the request, and the callbacks arrive later on this object. url
     * and params must not be null.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // A first timeout of 300000 ms and one retry whose timeout doubles to 600000 ms through
        // the 1.0 backoff.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
