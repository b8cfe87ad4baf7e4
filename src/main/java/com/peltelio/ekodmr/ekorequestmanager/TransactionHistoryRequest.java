/*
 * Fetches transaction history through the shared Volley queue. The reply is read as a top-level
 * list of records, not as the status envelope used elsewhere. Each element becomes an
 * EkoDmrTransactionItem, and the list is published to AppDataLists.ekoDmrTransactionList. The
 * listener then receives ("TD", "Load") so it can read the list from there. No status field is
 * checked. Empty-looking bodies, exceptions and network failures map to "ELSE" or "ERROR".
 */
package com.peltelio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ekodmr.ekomodel.EkoDmrTransactionItem;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistoryRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionHistoryRequest.class.getSimpleName();
    public static TransactionHistoryRequest instance;
    public Context context;
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Replaced with a new list at the start of every reply, so a list already published is not
     * modified later.
     */
    public List<EkoDmrTransactionItem> items;

    public TransactionHistoryRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryRequest getInstance(Context context){

        if (instance == null){
            instance = new TransactionHistoryRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Last caller wins: overlapping requests all report to this listener.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // 300 s timeout, then one retry whose timeout grows to 600 s with multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {


            items = new ArrayList<>();
            // "[]" is treated as no answer. The listener gets "ELSE", and ekoDmrTransactionList
            // becomes empty, so no rows from the previous load stay.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The body is read as a list of records, with no status wrapper around it.
                org.json.JSONArray t_list = new org.json.JSONArray(response);

                for (int p = 0; p < t_list.length(); p++) {


                    org.json.JSONObject object = t_list.getJSONObject(p);

                    EkoDmrTransactionItem item = new EkoDmrTransactionItem();
                    // The keys acno, optxn and t_id feed the account number, operator transaction
                    // id and transaction id. The other keys go to setters of the same name, and
                    // array order is kept.
                    item.setTransferId(object.getString("acno"));
                    item.setIfsc(object.getString("ifsc"));
                    item.setBank(object.getString("bank"));
                    item.setRemarks(object.getString("optxn"));
                    item.setStatus(object.getString("status"));
                    item.setAmount(object.getString("amount"));
                    item.setTimestamp(object.getString("timestamp"));
                    item.setReferenceId(object.getString("t_id"));

                    //TD for Transaction Details
                    items.add(item);

                }

                // Published before the listener is notified, so code reacting to "TD" reads the
                // new list. "Load" carries no data.
                AppDataLists.ekoDmrTransactionList = items;
                listener.onResponse2("TD","Load");

            } else {

                AppDataLists.ekoDmrTransactionList = items;
                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // An exception partway through leaves ekoDmrTransactionList untouched, so the previous
            // history stays visible.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled){

                Log.e(TAG,e.toString());
            }
        }

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "Response  :: " + response);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // All network errors and timeouts map to one fixed message.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
