/*
 * Fetches a list of transfer records and publishes it for other screens through the static
 * DmrModelStore.transfers, then tells a ResponseListener which case happened. sendRequest records
 * the listener and a requestKey and queues a Volley request whose callbacks are this object. An
 * empty reply sets an empty list and the code "IPAYH1". A filled reply is walked entry by entry
 * into DetailRecord objects and ends with "IPAYH0". Failures of any kind become "ERROR". The
 * singleton and the static appSession come from getInstance, which callers use instead of the
 * constructor.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ipaydmr.model.DetailRecord;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistoryRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Latest url, used to label Crashlytics reports; "blank" before any send.
     */
    public String requestKey = "blank";
    //log tag
    public static final String logTag = TransactionHistoryRequest.class.getSimpleName();

    // app session
    public static AppSession appSession;

    /**
     * Rebuilt on every reply; the same list object is also handed to DmrModelStore.transfers, so
     * changes through either reference are seen by both.
     */
    public List<DetailRecord> transactions;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static TransactionHistoryRequest instance = null;

    public TransactionHistoryRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application Context is the only one kept; later calls return the existing
     * object unchanged.
     */
    public static TransactionHistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without an HTTP response, for example a timeout, notify the listener with
            // serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The code is always "ERROR"; e.g. 503 selects maintenanceMessage and 403 falls
                // through to serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                // no HTTP response
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            // Also reached when the listener throws, which then gets a second call carrying
            // serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded for every error response, handled or not.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // Started fresh so entries from an earlier reply never mix into this one.
            transactions = new ArrayList<DetailRecord>();

            // checking the response
            if( response.equals("null")
                    || response.equals("") || response.equals("[]") ) {

                // false response
                DmrModelStore.transfers = transactions;
                // Assigned before the listener call so a listener reading DmrModelStore.transfers
                // finds the empty list rather than the previous reply's records.
                listener.onResponse2( "IPAYH1" , "transaction record not found!");

            } else {

                // success response
                org.json.JSONArray  detailArray = new org.json.JSONArray(response);

                // Each index 0 up to detailArray.i() gives one org.json.JSONObject through d(i), and each
                // becomes one DetailRecord, in the server's order.
                for( int i = 0; i < detailArray.length(); i++ ) {

                    org.json.JSONObject detail = detailArray.getJSONObject(i);

                    DetailRecord details = new DetailRecord();

                    // Every field is read by the key shown, e.g. ipay_id goes to setIpayId and
                    // cust_id to setCustId; a key that h cannot satisfy ends the loop in the
                    // catch.
                    details.setAcno( detail.getString("acno") );
                    details.setIfsc( detail.getString("ifsc") );
                    details.setBank( detail.getString("bank") );
                    details.setOptxn( detail.getString("optxn") );
                    details.setStatus( detail.getString("status") );
                    details.setAmount( detail.getString("amount") );
                    details.setTimestamp( detail.getString("timestamp") );
                    details.setTranid( detail.getString("tranid") );
                    details.setIpayId( detail.getString("ipay_id") );
                    details.setCustId( detail.getString("cust_id") );
                    details.setType( detail.getString("type") );
                    transactions.add(details);
                }

                // Assigned only after the whole loop. If any entry fails, the catch runs and
                // DmrModelStore.transfers keeps whatever an earlier reply stored.
                DmrModelStore.transfers = transactions;
                // Success carries an empty message; the records are read from DmrModelStore, not
                // passed here.
                listener.onResponse2( "IPAYH0" , "");
            }

        } catch (Exception e) {
            // error
            e.printStackTrace();
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            // The reply text itself went to Crashlytics above; this only logs the exception when
            // featureEnabled.
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Runs on both the success and the failure path.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Replaces the shared listener and key, so overlapping sends deliver both replies to the last
     * listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // 300000 ms first timeout, one retry; with multiplier 1 the retry waits 600000 ms, so up
        // to about 900000 ms can pass before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        // Returns immediately; results come back through onResponse or onErrorResponse.
        requestQueue.add(stringRequest);
    }
}
