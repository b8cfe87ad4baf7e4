/*
 * Fetches the user's settlement accounts, parses them into SettlementItem objects and publishes
 * them in AppDataLists.settlementList. On success it also saves the unsettled balance to the
 * session, then signals the listener with "SETTLEMENT". Like the other senders, it is a singleton
 * whose listener is replaced on each request. It also keeps lastRequestData, the URL plus
 * parameters without the API token, and attaches it to every Crashlytics report on failure. HTTP
 * errors are turned into messages from AppConfig according to their status code.
 */
package com.peltelio.settlement.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.settlement.model.SettlementItem;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context context;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest and afterwards describes only the most recent
     * request.
     */
    public String lastRequestData = "blank";
    public static final String LOG_TAG = SettlementListRequest.class.getSimpleName();

    public static SettlementListRequest instance;
    public RequestQueue requestQueue;
    public static AppSession session;
    /**
     * Replaced with a new list on every response, so an earlier published list is never modified
     * in place.
     */
    public List<SettlementItem> accounts;

    public SettlementListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> stringParams) {
        this.listener = listener;
        Request<String> req = new ParamStringRequest(url, stringParams, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, (url.toString() + stringParams.toString()));
        }

        // A copy is made so that removing the token affects only the crash-report text and not the
        // map that is sent.
        Map<String, String> reportedParams = new HashMap<>(stringParams);
        reportedParams.remove(AppConfig.apiTokenKey);
        lastRequestData = (url.toString() + reportedParams.toString());
        int socketTimeout = 300000;

        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                1,
                1f
        );
        req.setRetryPolicy(policy);

        requestQueue.add(req);
    }

    public static SettlementListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementListRequest(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    if(networkResponse.statusCode == 404) {
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                    } else if(networkResponse.statusCode == 500) {
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                    } else if(networkResponse.statusCode == 503) {
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                    } else if(networkResponse.statusCode == 504) {
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                    } else {
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                    }
                    if (AppConfig.featureEnabled) {
                        Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded for every error, with the last request description and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestData + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        final String statuscode,status;
        String unsettledamount="";
        String unsettledamountst="";
        try {
            accounts =new ArrayList<>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "No Record Found settlement!");
            } else {
                JSONObject jsonRootObject = new JSONObject(response);

                if (response.equals("null") || response.equals("") || response.equals("[]")) {

                } else {

                    // Each missing top-level key defaults to "" instead of throwing.
                    if(jsonRootObject.has("statuscode")) {
                        statuscode = jsonRootObject.getString("statuscode");
                    } else {
                        statuscode = "";
                    }

                    if(jsonRootObject.has("status")) {
                        status = jsonRootObject.getString("status");
                    } else {
                        status = "";
                    }

                    if(jsonRootObject.has("unsettledamount")) {
                        unsettledamount = jsonRootObject.getString("unsettledamount");
                    } else {
                        unsettledamount = "";
                    }
                    if(jsonRootObject.has("unsettledamountstr")) {
                        unsettledamountst = jsonRootObject.getString("unsettledamountstr");
                    } else {
                        unsettledamountst = "";
                    }

                    // Only SUCCESS saves the balance and reads data. For any other statuscode an
                    // empty list is still published, so "FAILED" clears
                    // AppDataLists.settlementList.
                    if(statuscode.equals("SUCCESS")) {
                        session.saveStBalance(unsettledamount,unsettledamountst);

                        if(jsonRootObject.has("data")) {
                            // data is read as text and parsed again. This works whether the field
                            // holds a JSON array or a string containing one.
                            JSONArray jsonArray = new JSONArray(jsonRootObject.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SettlementItem obj = new SettlementItem();
                                // Every entry must have id, accountno, bank and ifsc. If any one
                                // is missing, the whole response is reported as "ERROR" and
                                // nothing is published.
                                obj.setId(jsonObject.getString("id"));
                                obj.setAccountNumber(jsonObject.getString("accountno"));
                                obj.setBank(jsonObject.getString("bank"));
                                obj.setIfsc(jsonObject.getString("ifsc"));
                                accounts.add(obj);
                            }
                        }
                    }
                    AppDataLists.settlementList =  accounts;
                    // The first argument is always "SETTLEMENT", so the listener sees only the
                    // status message and cannot tell success from failure by it.
                    listener.onResponse2("SETTLEMENT",status);
                }
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            // The report includes the failure type, together with the request description.
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestData+" "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }
}
