/*
 * Sends a recharge verification and reports the result to a TransactionResultListener as a
 * RechargeBean, then to the BalanceListener taken from AppConfig.thirdListener when one is set.
 * sendRequest stores both listeners and the request text and queues a ParamStringRequest whose
 * replies come back to onResponse or onErrorResponse here. A reply that parses yields code RVB0
 * with the bean's status as the message. Empty replies give ELSE, and failures give ERROR, both
 * with a null bean and without the balance callback.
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

public class RechargeVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static RechargeVerifyRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = RechargeVerifyRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Refreshed from AppConfig.thirdListener on every send. When it is null, the balance
     * notification is skipped.
     */
    public BalanceListener callback;
    public TransactionResultListener listener;

    /**
     * Replaced on each reply that parses and keeps the most recent verification result.
     */
    public RechargeBean rechargeBean;

    public String lastRequest = "blank";


    public RechargeVerifyRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared AppSession; later Contexts are
     * ignored.
     */
    public static RechargeVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeVerifyRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response and its data, the listener gets serverErrorMessage. The crash
            // record below runs either way.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // Each status maps to a configured message with a null bean. For example, 404
                // gives notFoundMessage and 403 gives serverErrorMessage.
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

            // The text null, an empty body or [] yields ELSE, a null bean and no balance callback.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onRechargeResult("ELSE", "Server not Responding!", null);
            } else {
                StringBuffer buffer = new StringBuffer();
                // The brackets turn the body into an array text: one object gives one element, and
                // comma-separated objects give several.
                buffer.append("[" + response + "]");
                JSONArray jsonArray = new JSONArray(buffer.toString());
                rechargeBean = new RechargeBean();
                // Each element writes into the same bean, so the last element decides the final
                // values.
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

                // The result listener runs before the balance callback, and both receive the same
                // bean.
                listener.onRechargeResult("RVB0", rechargeBean.getStatus(), rechargeBean);

                if (callback != null)
                    callback.onRecharge(sessionManager, rechargeBean, "1", "2");
            }


        } catch (Exception e) {
            // Exceptions from parsing or from either callback give ERROR with a null bean and a
            // crash record of the failure type.
            listener.onRechargeResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Replaces both listeners, so a reply arriving after a newer send goes to the newer callers.
     * url and params must be non-null because their text is always built.
     */
    public void sendRequest(TransactionResultListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        this.callback = AppConfig.thirdListener;

        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // 300000 ms for the first try and one retry. Multiplier 1.0 doubles the retry's timeout to
        // 600000 ms.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
