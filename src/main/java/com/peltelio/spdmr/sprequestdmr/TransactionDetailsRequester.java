/*
 * Requests transfer details and publishes them as TransferHistory objects in
 * AppDataLists.spdmrTransferDetailList before telling the listener. sendRequest stores the
 * listener and lastRequest and queues a ParamStringRequest whose callbacks return here. onResponse
 * expects a JSON object with statuscode, status and a transdetails array, and copies each array
 * element into a TransferHistory. It then calls the listener with the fixed code "TD" and the
 * status text. HTTP failures and parse failures reach the same listener as "ERROR".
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
import com.peltelio.spdmr.transfermodel.TransferHistory;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionDetailsRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = TransactionDetailsRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    public static TransactionDetailsRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    public String lastRequest = "blank";
    /**
     * Rebuilt at the start of every reply and then shared by reference with AppDataLists. The
     * published list changes only when a reply parses fully.
     */
    public List<TransferHistory> transactionList;

    public TransactionDetailsRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call wins: it creates the instance and the static AppSession, and any context
     * given later is not used.
     */
    public static TransactionDetailsRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionDetailsRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // No networkResponse, as on a timeout or when offline, means serverErrorMessage; the
            // error is still recorded after the try.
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
                    // Any status other than 404, 500, 503 and 504, for example 401 or 502, gets
                    // the general server error text.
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
        // Every error is recorded with lastRequest, so a report shows the url of
        // the call that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + error.toString()));

    }
    @Override
    public void onResponse(String response) {
        try {
            transactionList = new ArrayList<>();

            JSONObject r = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                String statuscode = r.getString("statuscode");
                String message = r.getString("status");

                // Read whatever statuscode says. A reply without transdetails gives the listener
                // the server's code and message.
                JSONArray operatorsList = r.optJSONArray("transdetails");
                if (operatorsList == null) {
                    listener.onResponse2(statuscode, message);
                    return;
                }

                // Each element must carry all ten keys read below. One missing key abandons the
                // whole reply, and nothing is published.
                for (int i = 0; i < operatorsList.length(); i++) {
                    JSONObject object = operatorsList.getJSONObject(i);

                    TransferHistory transaction = new TransferHistory();
                    transaction.setTxnId(object.getString("AgentTransId"));
                    transaction.setRefId(object.getString("MrTransId"));
                    transaction.setDate(object.getString("TopupTransId"));
                    transaction.setBalance(object.getString("TransDateTime"));
                    transaction.setAmount(object.getString("Amount"));
                    transaction.setStatus(object.getString("Status"));
                    transaction.setBankRef(object.getString("Reinitiate"));
                    transaction.setOperatorId(object.getString("BenefAccNo"));
                    transaction.setTime(object.getString("OriginalTransId"));
                    transaction.setRemark(object.getString("Remark"));
                    transactionList.add(transaction);
                }

                // Published before the callback so the listener can read the new list. The message
                // passed is the status text, so status "Success" gives ("TD","Success").
                AppDataLists.spdmrTransferDetailList = transactionList;
                listener.onResponse2("TD", message);

            }
        } catch (Exception ex) {
            // Handles a body that is not an object, a missing key, or a listener that throws; the
            // failure type goes to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + ex.getClass().getName()));
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(logTag, ex.toString());
            }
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
