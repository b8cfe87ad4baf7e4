/*
 * Fetches beneficiary bank accounts as a JSON array, builds a ClareItem from each element and
 * publishes the result in AppDataLists.clareItemList before telling the listener. The single
 * shared instance keeps the Volley queue, the last caller as listener, and requestDescription.
 * requestDescription holds the URL of the last request and is attached to every
 * Crashlytics report. After a "BENE" callback, callers read the accounts from AppDataLists; the
 * callback text only says whether anything loaded.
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
import com.peltelio.clare.claremodel.ClareItem;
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

public class BeneficiaryListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BeneficiaryListRequester.class.getSimpleName();
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static BeneficiaryListRequester instance;
    public static AppSession session;
    public Context appContext;
    /**
     * Rebuilt on every reply; on success the same list object becomes AppDataLists.clareItemList.
     */
    public List<ClareItem> bankAccounts;
    /**
     * Holds "blank" until the first sendRequest, so any report before that carries this text.
     */
    public String requestDescription="blank";
    public BeneficiaryListRequester(Context context) {
        this.appContext = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    /**
     * Lazily creates one instance; only the first caller's application context is kept.
     */
    public static BeneficiaryListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequester(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse2("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        // The error is wrapped in a new Exception so that the report text names the failed
        // request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // A new list is started, and the shared list is replaced only after a complete parse.
            // A parse that fails partway leaves the previously published accounts in place.
            bankAccounts=new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // "[]" is treated as a real empty result: the shared list becomes empty and "BENE"
                // is sent with "Not load!". A "null" or empty body leaves the old list in place,
                // reports "ELSE" and is recorded.
                if (response.equals("[]")) {
                    AppDataLists.clareItemList=bankAccounts;
                    listener.onResponse2("BENE","Not load!");
                } else {
                    listener.onResponse2("ELSE", "Server not Responding!");
                    FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +response));
                }
            } else {
                JSONArray array = new JSONArray(response);
                // Builds one ClareItem per element, in the server's order. JSON keys and setters
                // pair up exactly as written here, so a key change on either side must be made in
                // this loop.
                for(int i=0;i<array.length();i++){
                    JSONObject jsonObject= array.getJSONObject(i);
                    ClareItem bean=new ClareItem();
                    bean.setId(jsonObject.getString("id"));
                    bean.setAccountName(jsonObject.getString("acname"));
                    bean.setAccountNumber(jsonObject.getString("acno"));
                    bean.setIfsc(jsonObject.getString("ifsc"));
                    bean.setBranchName(jsonObject.getString("mobile"));
                    bean.setBankname(jsonObject.getString("bankname"));
                    bean.setPan(jsonObject.getString("isactive"));
                    bean.setMobile(jsonObject.getString("upihandle"));
                    bankAccounts.add(bean);
                }
                AppDataLists.clareItemList=bankAccounts;
                // For an array of three account objects, the shared list holds three items when
                // the listener gets "BENE" with "Load".
                listener.onResponse2("BENE","Load");
            }
        } catch (Exception e) {
            // Any parse failure reports "ERROR", and the failure type is recorded together with
            // the request description.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " +e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) Log.e(TAG, url.toString() + params.toString());
        // Stored on every send so that later failure reports name this request.
        this.requestDescription=url.toString();
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // One retry is allowed; with multiplier 1.0 the timeouts are 300000 ms and then 600000 ms.
        requestQueue.add(strReq);
    }

}
