/*
 * Fetches the customer's transaction history as a JSON array and builds a ClareDetail from each
 * element. It stores the result in AppDataLists.clareDetailList and signals the listener with
 * "LIST"; TransactionListFragment answers that by rebuilding its adapter over the shared list.
 * Failures come back as "ERROR" or "ELSE" and leave the shared list as it was. The single instance
 * remembers the last listener and a description of the last request for Crashlytics reports.
 */
package com.peltelio.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.claremodel.ClareDetail;
import com.peltelio.config.AppConfig;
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

public class TransactionListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransactionListRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static TransactionListRequester instance;
    public static AppSession session;
    public Context appContext;
    /**
     * Recreated on every reply; it is published only when the body is "[]" or fully parsed.
     */
    public List<ClareDetail> transactions;
    public String requestDescription="blank";
    public TransactionListRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Lazily creates one instance; contexts passed on later calls are ignored.
     */
    public static TransactionListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            transactions =new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // "[]" means no transactions, so an empty list is published and "LIST" is sent.
                // TransactionListFragment does not use the message for "LIST", so the text here is
                // not shown.
                if (response.equals("[]")) {
                    AppDataLists.clareDetailList = transactions;
                    listener.onResponse2("LIST","Server not Responding!");
                } else {
                    // A "null" or empty body keeps the earlier list and is recorded with the
                    // request description.
                    listener.onResponse2("ELSE", "Server not Responding!");
                    FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +response));
                }
            } else {
                JSONArray array = new JSONArray(response);
                // An array of two objects yields two ClareDetail entries in the same order. Keys
                // and setters pair up exactly as written, so a key change on either side must be
                // made here.
                for(int i=0;i<array.length();i++){
                    JSONObject jsonObject= array.getJSONObject(i);
                    ClareDetail bean=new ClareDetail();
                    bean.setReference(jsonObject.getString("acname"));
                    bean.setBankCode(jsonObject.getString("acno"));
                    bean.setIfsc(jsonObject.getString("ifsc"));
                    bean.setAmt(jsonObject.getString("amt"));
                    bean.setRemark(jsonObject.getString("yourcost"));
                    bean.setStatus(jsonObject.getString("status"));
                    bean.setUtr(jsonObject.getString("rrn"));
                    bean.setTimestamp(jsonObject.getString("timestamp"));
                    transactions.add(bean);
                }
                // The list is published before the callback so that the listener's adapter sees
                // the new entries.
                AppDataLists.clareDetailList = transactions;
                listener.onResponse2("LIST","Load");
            }
        } catch (Exception e) {
            // Entries parsed before the failure are discarded, because the shared list was not
            // replaced.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new ParamStringRequest(url, params, this, this);
        // Only parameter names are logged, the values carry the API token
        if (AppConfig.featureEnabled) Log.e(TAG, url.toString() + params.keySet().toString());
        // Reports therefore read as the URL followed by the bracketed set of parameter names.
        this.requestDescription=url.toString() + params.keySet().toString();
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // One retry is allowed; with multiplier 1.0 the timeouts are 300000 ms and then 600000 ms.
        requestQueue.add(strReq);
    }

}
