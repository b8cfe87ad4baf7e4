/*
 * Downloads the list of banks as a top-level JSON array and stores it in
 * AppDataLists.ekoDmrAccountList. sendRequest saves the ResponseListener and enqueues a
 * ParamStringRequest that calls back into this object. onResponse turns each array element into an
 * EkoDmrAccountItem and publishes the list. On success it never calls the listener, which hears
 * only about parse or network failures. The singleton keeps one listener and one list, and both
 * are shared by every caller of getInstance.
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
import com.peltelio.ekodmr.ekomodel.EkoDmrAccountItem;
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

public class BankListManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BankListManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static BankListManager instance;
    public static AppSession appSession;
    public List<EkoDmrAccountItem> banks;
    public Context context;

    public BankListManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static BankListManager getInstance(Context context) {

        if (instance == null) {
            instance = new BankListManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // This path and the parse-failure path are the only ones that call the listener. A
        // successful download is silent, so callers must read AppDataLists themselves.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // The list is rebuilt for each reply. It is published only after every element has
            // parsed, so a failure midway leaves the previously published list in place.
            banks = new ArrayList<>();

            // The literal bodies null, empty and an empty array are ignored without a callback,
            // and the shared list keeps its old value.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {

                // Unlike the other managers here, the body is parsed as a JSON array, not as an
                // object with status fields.
                JSONArray jaBanks = new JSONArray(response);
                JSONObject jo1;

                // Elements are kept in server order. An array of 150 banks publishes a list of 150
                // items.
                for (int i = 0; i < jaBanks.length(); i++) {

                    jo1 = jaBanks.getJSONObject(i);

                    EkoDmrAccountItem mi = new EkoDmrAccountItem();
                    mi.setCode(jo1.getString("Bank_Name"));
                    mi.setName(jo1.getString("bank_code"));
                    mi.setMobile(jo1.getString("bank_id"));
                    mi.setEmail(jo1.getString("NEFT_availability"));
                    mi.setStatus(jo1.getString("IMPS_availability"));
                    mi.setMessage(jo1.getString("Account_VerficationAvailable"));

                    banks.add(mi);

                }

                // Publishing passes the list by reference; the next reply creates a new list
                // instead of changing this one.
                AppDataLists.ekoDmrAccountList = banks;

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A body that is not a JSON array, or a failure while reading an element, reports
            // "ERROR" to the listener stored by the last sendRequest.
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
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
