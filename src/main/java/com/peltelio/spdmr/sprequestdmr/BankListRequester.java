/*
 * Fetches the bank list and publishes it as BankListBean objects in AppDataLists.bankListBeanList.
 * Unlike a status reply, success produces no listener call. sendRequest records the listener and
 * lastRequest and queues a ParamStringRequest whose callbacks come back to this object. onResponse
 * expects a JSON array whose elements each carry bankname and ifsc, and it rebuilds bankList from
 * scratch on every reply. The listener hears only of failures: parse errors as ERROR from
 * onResponse, and HTTP failures through onErrorResponse's status-code mapping (serverErrorMessage
 * when there is no HTTP response).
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
import com.peltelio.model.BankListBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = BankListRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    public static BankListRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    public String lastRequest = "blank";
    /**
     * Replaced with a new list at the start of each reply. The same list object is then handed to
     * AppDataLists, so until the next reply, changing one changes the other.
     */
    public List<BankListBean> bankList;

    public BankListRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call constructs the requester and the static AppSession; contexts passed
     * later are ignored.
     */
    public static BankListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A timeout or lost connection has no networkResponse, so the listener gets
            // serverErrorMessage; it is also sent to Crashlytics below.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            bankList = new ArrayList<BankListBean>();

            // For "null", "" or "[]" nothing is published and no callback is made, so AppDataLists
            // keeps whatever list an earlier reply stored.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                JSONArray array = new JSONArray(response);
                // A reply [{"bankname":"B1","ifsc":"I1"},{"bankname":"B2","ifsc":"I2"}] becomes
                // two beans in that order. An element missing either key throws and abandons the
                // whole list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject r = array.getJSONObject(i);
                    BankListBean operatorBean = new BankListBean();
                    operatorBean.setBankname(r.getString("bankname"));
                    operatorBean.setIfsc(r.getString("ifsc"));
                    bankList.add(operatorBean);
                }
                // Published only after every element has parsed, so a failed reply never leaves a
                // half-filled list in AppDataLists.
                AppDataLists.bankListBeanList = bankList;
            }
        } catch (Exception ex) {
            // Reached on a body that is not an array or on a missing key. bankList is then the
            // partly filled local list, while AppDataLists is unchanged.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception( lastRequest + " " + ex.getClass().getName()));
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
