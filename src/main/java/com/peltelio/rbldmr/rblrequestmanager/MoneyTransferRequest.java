/*
 * Submits a money transfer and hands the result to a TransactionResultListener as a RechargeBean.
 * It can also notify the BalanceListener held in AppConfig.thirdListener. sendRequest records both
 * listeners and the request text and queues a ParamStringRequest, and Volley then calls onResponse
 * or onErrorResponse on this same instance. A reply that parses goes to onRechargeResult with code
 * TRANSFER and the bean's status as the message, followed by the balance callback. Errors and
 * empty replies use ERROR or ELSE with a null bean, and the balance callback is not called for
 * them.
 */
package com.peltelio.rbldmr.rblrequestmanager;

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

public class MoneyTransferRequest implements Response.Listener<String>, Response.ErrorListener {

    public static MoneyTransferRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = MoneyTransferRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Copied from AppConfig.thirdListener on each send, so a later change there only affects later
     * requests. It may be null, and then it is skipped.
     */
    public BalanceListener callback;
    public TransactionResultListener listener;

    /**
     * Rebuilt on every reply that parses, and it holds the latest transfer result.
     */
    public RechargeBean rechargeBean;

    public String lastRequest = "blank";


    public MoneyTransferRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the instance, its application Context and the shared AppSession.
     */
    public static MoneyTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new MoneyTransferRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // The status code picks the message only when a network response and its b exist.
            // Every error path still ends with the crash record.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // Every error result carries a null bean. For example, 504 gives
                // gatewayTimeoutMessage and 502 gives serverErrorMessage.
                if (STATUSCODE == 404)
                    listener.onRechargeResult("ERROR", AppConfig.notFoundMessage, null);
                else if (STATUSCODE == 500)
                    listener.onRechargeResult("ERROR", AppConfig.genericErrorMessage, null);
                else if (STATUSCODE == 503)
                    listener.onRechargeResult("ERROR", AppConfig.maintenanceMessage, null);
                else if (STATUSCODE == 504)
                    listener.onRechargeResult("ERROR", AppConfig.gatewayTimeoutMessage, null);
                else
                    listener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);

                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // null, an empty body or [] gives ELSE with no bean, and the balance callback is not
            // called.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onRechargeResult("ELSE", "Server not Responding!", null);
            } else {
                // Wrapping the body in brackets lets one array parse handle it. A single object
                // becomes a one-element array, and two comma-separated objects become two
                // elements.
                StringBuffer buffer = new StringBuffer();
                buffer.append("[" + response + "]");
                JSONArray jsonArray = new JSONArray(buffer.toString());
                rechargeBean = new RechargeBean();
                // One bean is shared across the loop, so with several elements each overwrites the
                // previous one and the last element's values win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    rechargeBean.setReqid(jsonObject.getString("reqid"));
                    rechargeBean.setStatus(jsonObject.getString("status"));
                    rechargeBean.setRemark(jsonObject.getString("remark"));
                    rechargeBean.setBalance(jsonObject.getString("balance"));
                    rechargeBean.setMn(jsonObject.getString("mn"));
                    rechargeBean.setField1(jsonObject.getString("field1"));
                    rechargeBean.setEc(jsonObject.getString("ec"));
                }

                // The result listener is told first and the balance callback second, both with the
                // same bean.
                listener.onRechargeResult("TRANSFER", rechargeBean.getStatus(), rechargeBean);

                if (callback != null)
                    callback.onRecharge(sessionManager, rechargeBean, "1", "2");
            }


        } catch (Exception e) {
            // Any parse failure or exception gives ERROR with a null bean, plus a crash record
            // holding the failure type.
            listener.onRechargeResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Both listeners are replaced on each call, so overlapping sends deliver their replies to the
     * latest callers. url must be non-null because its text is built for lastRequest.
     */
    public void sendRequest(TransactionResultListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        this.callback = AppConfig.thirdListener;

        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // The first try may wait 300000 ms. No retry is made, so the transfer is sent only once
        // and 300000 ms is the worst case.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
