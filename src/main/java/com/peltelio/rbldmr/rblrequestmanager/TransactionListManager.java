/*
 * Fetches a list of transactions and publishes it for the UI through AppData.requests. The reply
 * is expected to be a top-level JSON array; each element becomes one PaymentRequest, and the
 * listener gets "RGH0" once the whole list is built. The bodies "null", "" and "[]" are reported
 * as "RGH1", meaning no records, without parsing. sendRequest stores the listener and the request
 * text and queues a ParamStringRequest handled by this instance. HTTP failures are mapped to
 * messages by status code. Session IDs play no part in this manager.
 */
package com.peltelio.rbldmr.rblrequestmanager;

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
import com.peltelio.rbldmr.model.PaymentRequest;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionListManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransactionListManager.class.getSimpleName();
    public static TransactionListManager instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    /**
     * Rebuilt on every reply. On success, AppData.requests refers to this same list object.
     */
    public List<PaymentRequest> transactions;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public TransactionListManager(Context context) {

        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static TransactionListManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            // Without a server reply body, for example on a timeout, the listener gets
            // serverErrorMessage; the failure is also journaled below.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                // Example: a 500 reply shows AppConfig.genericErrorMessage; statuses other than
                // 404, 500, 503 and 504 get serverErrorMessage.
                if (errorCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (errorCode == 504) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        //filling the below exception for error journaling
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + volleyError.toString())
        );

    }

    @Override
    public void onResponse(String response) {
        try {
            // Cleared before parsing, so after a failure this field is empty while
            // AppData.requests still holds the previous list; an empty reply empties both.
            transactions = new ArrayList<>();
            // Example: a body of exactly "[]" gives "RGH1" with "transaction record not found!"
            // and never reaches the JSON parser.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.requests = transactions;
                listener.onResponse2("RGH1", "transaction record not found!");
            } else {
                PaymentRequest etDto;
                // The body must be a JSON array. A JSON object body throws here and is reported as
                // "ERROR".
                JSONArray jsonT = new JSONArray(response);
                for (int i = 0; i < jsonT.length(); i++) {
                    // Throws if an element is not an object, which fails the whole list rather
                    // than skipping that entry.
                    JSONObject json = jsonT.getJSONObject(i);
                    etDto = new PaymentRequest();
                    // Key names mix cases ("UTR", "status", "amount", "transfertype") and must
                    // match exactly. One missing key in any element aborts the whole list.
                    etDto.setBankAccountNumber(json.getString("BankAccountNumber"));
                    etDto.setBankIfscode(json.getString("BankIfscode"));
                    etDto.setBankName(json.getString("BankName"));
                    etDto.setUtr(json.getString("UTR"));
                    etDto.setStatus(json.getString("status"));
                    etDto.setAmount(json.getString("amount"));
                    etDto.setTimestamp(json.getString("timestamp"));
                    etDto.setTranid(json.getString("tranid"));
                    etDto.setAckNo(json.getString("AckNo"));
                    etDto.setTransferType(json.getString("transfertype"));
                    etDto.setBeneficiaryCode(json.getString("BeneficiaryCode"));

                    transactions.add(etDto);
                }
                // Published only after every element parsed, so listeners never see a partial
                // list.
                AppData.requests = transactions;
                // Success carries an empty message; the caller is expected to read the data from
                // AppData.requests.
                listener.onResponse2("RGH0", "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Parse failures get a fixed message, and the previously published list is left in
            // place.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            //filling the below exception for error journaling
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + ex.getClass().getName())
            );

            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener,
                            String url,
                            Map<String, String> params) {

        this.listener = listener;
        ParamStringRequest pRequest = new ParamStringRequest(url,
                params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString();
        // 300000 ms timeout with one retry at 600000 ms, so a slow list request can take up to
        // 900000 ms to fail.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }
}
