/*
 * Fetches the settlement accounts and the unsettled balance, saves the balance in AppSession and
 * publishes the accounts in AppDataLists.ekoSettlementList before telling the listener.
 * sendRequest records the URL in lastRequest, so Crashlytics reports from either
 * callback name the request involved. onResponse builds a new account list for every JSON reply,
 * which leaves the published list empty whenever statuscode is not SUCCESS. onErrorResponse maps
 * HTTP status codes to the AppConfig messages.
 */
package com.peltelio.ekosettlement.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ekosettlement.model.EkoSettlementItem;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = SettlementRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public static SettlementRequest instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    public List<EkoSettlementItem> accounts;
    /**
     * Starts as "blank", so a crash record made before any sendRequest still has a prefix.
     */
    public String lastRequest="blank";

    public SettlementRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static SettlementRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The status code is mapped only when the error carries a response with data; Volley
            // timeouts and connection failures carry none and get AppConfig.serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                // A 502 reply, for example, matches no case and falls to the default,
                // AppConfig.serverErrorMessage.
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                        break;
                }

                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        // Runs for every error, after any listener call, pairing the stored request with the error
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list is made before any check, so an earlier reply's accounts never survive
            // into this one.
            accounts = new ArrayList<>();
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObj = new JSONObject(response);

                String statuscode = "";
                String message = "";
                String unsettledamount = "";
                String unsettledamountstr = "";

                // Each value keeps its empty default unless jsonObj.i returns true for its key; if
                // it is false for statuscode, the SUCCESS branch is skipped and an empty list is
                // published.
                if (jsonObj.has("statuscode")) {
                    statuscode = jsonObj.getString("statuscode");
                }
                if (jsonObj.has("status")) {
                    message = jsonObj.getString("status");
                }
                if (jsonObj.has("unsettledamount")) {
                    unsettledamount = jsonObj.getString("unsettledamount");
                }
                if (jsonObj.has("unsettledamountstr")) {
                    unsettledamountstr = jsonObj.getString("unsettledamountstr");
                }

                if (statuscode.equals("SUCCESS")) {
                    // The balance is saved before the accounts are parsed, so a failure inside the
                    // loop still leaves the new balance stored.
                    appSession.saveEkoBalance(unsettledamount,unsettledamountstr);
                    if (jsonObj.has("data")) {
                        // The String that h gives for data is parsed as an array; each element
                        // becomes one EkoSettlementItem, with id kept as accountId.
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("data"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject innerObject = jsonArray.getJSONObject(i);

                            EkoSettlementItem item = new EkoSettlementItem();
                            // One element that throws ends the whole loop; the list is then never
                            // published and the listener gets ERROR instead.
                            item.setId(innerObject.getString("id"));
                            item.setAccountNo(innerObject.getString("accountno"));
                            item.setBank(innerObject.getString("bank"));
                            item.setIfsc(innerObject.getString("ifsc"));
                            accounts.add(item);
                        }
                    }
                }

                // Published even when empty, so after any JSON reply readers of the shared list
                // see only this reply's accounts.
                AppDataLists.ekoSettlementList = accounts;

                // The code here is always SETTLEMENT, whatever statuscode held; the server's
                // status text is passed as the message.
                listener.onResponse2("SETTLEMENT", message);
            }else
            {
                listener.onResponse2("ELSE",  "No Record Found settlement!");
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR","Something wrong happening!!");
            // Pairs the request with the failure type so the failure can be matched to its call.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" "+e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response" + "  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // Set after logging and before queueing, so both callbacks of this request see it; a later
        // sendRequest overwrites it.
        lastRequest = url.toString();
        // Five-minute timeout and one retry, the retry waiting 600000 ms because of multiplier
        // 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strReq);
    }
}
