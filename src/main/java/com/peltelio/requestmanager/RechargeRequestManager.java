/*
 * Sends recharge requests on the VolleyProvider queue and parses the reply into a RechargeBean.
 * The result goes to the caller's TransactionResultListener and then, if one is set, to the
 * BalanceListener held in AppConfig.thirdListener. sendRequest stores both listeners and the
 * request description on the shared static instance, and Volley's callbacks use them. Failures
 * reach the TransactionResultListener with an "ERROR" tag and a null bean, and are recorded in
 * Crashlytics.
 */
package com.peltelio.requestmanager;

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
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class RechargeRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RechargeRequestManager.class.getSimpleName();
    /**
     * Read from AppConfig.thirdListener at each sendRequest and may be null, in which case only
     * rechargeListener is told.
     */
    public BalanceListener callback;
    public Context context;
    public static AppSession appSession;
    public static RechargeRequestManager instance;
    public RequestQueue requestQueue;
    /**
     * Replaced with a new bean on every successful parse, and keeps the last parsed result between
     * replies.
     */
    public RechargeBean recharge;
    public TransactionResultListener rechargeListener;
    public String requestInfo = "blank";

    public RechargeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static RechargeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response or body, as on a timeout, the listener gets
            // serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    // Error results always pass a null bean, so the listener must handle a null
                    // third argument.
                    rechargeListener.onRechargeResult("ERROR", AppConfig.notFoundMessage,null);
                } else if (networkResponse.statusCode == 500) {
                    rechargeListener.onRechargeResult("ERROR", AppConfig.genericErrorMessage,null);
                } else if (networkResponse.statusCode == 503) {
                    rechargeListener.onRechargeResult("ERROR", AppConfig.maintenanceMessage,null);
                } else if (networkResponse.statusCode == 504) {
                    rechargeListener.onRechargeResult("ERROR", AppConfig.gatewayTimeoutMessage,null);
                } else {
                    rechargeListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage,null);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                rechargeListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rechargeListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage,null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {


            // The check runs before parsing, so an empty body, null or [] gives ("ELSE","Server
            // not Responding!", null).
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRechargeResult("ELSE", "Server not Responding!",null);
            } else {


                // The response is a single object; wrap it in an array for parsing
                String respon = "[" + response + "]";

                StringBuffer sbMain = new StringBuffer(respon);

                // Wrapping lets a single object parse as an array, so {"reqid":"7",...} becomes
                // [{"reqid":"7",...}] with length 1. A body that is already an array becomes
                // nested, and getJSONObject then throws into the catch.
                JSONArray jsmain = new JSONArray(sbMain.toString());

                recharge = new RechargeBean();


                // Every element writes into the same bean, so if there were several, the last
                // element's fields would win.
                for (int d=0;d<jsmain.length();d++) {

                    JSONObject js = jsmain.getJSONObject(d);

                    // All seven keys are required. A missing one throws before either listener is
                    // called, and the catch reports "ERROR".
                    recharge.setReqid(js.getString("reqid"));
                    recharge.setStatus(js.getString("status"));
                    recharge.setRemark(js.getString("remark"));
                    recharge.setBalance(js.getString("balance"));
                    recharge.setMn(js.getString("mn"));
                    recharge.setField1(js.getString("field1"));
                    recharge.setEc(js.getString("ec"));
                }

                // The bean's status becomes the message. rechargeListener is always told before
                // the balance callback.
                rechargeListener.onRechargeResult("RECHARGE", recharge.getStatus(),recharge);
                if (callback != null) {
                    // Receives the static appSession, the new bean and the fixed arguments "1" and
                    // "2".
                    callback.onRecharge(appSession, recharge, "1", "2");
                }
            }
        } catch (Exception e) {
            // Parse failures also pass a null bean, matching the HTTP error path.
            rechargeListener.onRechargeResult("ERROR", "Something wrong happening!!",null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a recharge request to the given url with the given params.
     *
     * @param params key value
     */
    public void sendRequest(TransactionResultListener rl, String url, Map<String, String> params) {
        rechargeListener = rl;
        // The balance callback is captured at send time, so changing AppConfig.thirdListener
        // afterwards has no effect on a request already in flight.
        callback = AppConfig.thirdListener;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString() + params.keySet().toString();
        // No retry is made, so the recharge is sent only once and 300000 ms is the worst case.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
        requestQueue.add(request);
    }
}
