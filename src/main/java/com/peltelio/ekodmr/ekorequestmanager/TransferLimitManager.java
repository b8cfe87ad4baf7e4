/*
 * Loads the customer's transfer limits in the background and stores them in
 * AppDataLists.ekoDmrRecordList. fetchLimits builds its own parameters from the shared AppSession
 * and AppConfig, takes its callback from AppConfig.pendingListener and enqueues the request.
 * onResponse turns each entry of data.limit into an EkoDmrRecordItem and then notifies the
 * BalanceListener through onRecharge. Unlike the other request managers here, it never reports
 * errors or non-success statuses to a listener; those cases are only logged or sent to
 * Crashlytics.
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
import com.peltelio.ekodmr.ekomodel.EkoDmrRecordItem;
import com.peltelio.listener.BalanceListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferLimitManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransferLimitManager.class.getSimpleName();

    /**
     * This field is filled from AppConfig.pendingListener on each fetchLimits call and may be
     * null, which is why onResponse checks it.
     */
    public BalanceListener listener;
    public RequestQueue requestQueue;

    public static TransferLimitManager instance;
    public static AppSession appSession;
    public List<EkoDmrRecordItem> limits;
    public Context context;

    public TransferLimitManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * appSession is assigned only here. fetchLimits reads it, so the instance must come from
     * getInstance and not from the constructor.
     */
    public static TransferLimitManager getInstance(Context context) {

        if (instance == null) {
            instance = new TransferLimitManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures are only logged when featureEnabled is set. No listener hears about
        // them, and the shared list keeps its previous value.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // A fresh list is started for each reply and published only on success, so on any
            // other outcome AppDataLists.ekoDmrRecordList keeps the previous limits.
            limits = new ArrayList<>();
            JSONObject json = new JSONObject(response);

            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");

                // Status "463" with type "-1" and status id "1" is recognised but changes nothing.
                // Other unmatched statuses likewise produce no callback.
                if ((status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1"))) {

                    // Nothing to do for this status.

                } else if (status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {

                    JSONObject jo = new JSONObject(json.getString("data"));

                    JSONArray jaLimit = jo.getJSONArray("limit");

                    JSONObject jo1;

                    // Each limit entry becomes one record item in array order. Two entries give a
                    // list of size 2 that is published below.
                    for (int i = 0; i < jaLimit.length(); i++) {

                        jo1 = jaLimit.getJSONObject(i);

                        EkoDmrRecordItem ri = new EkoDmrRecordItem();

                        ri.setTransactionId(jo1.getString("remaining"));
                        ri.setStatus(jo1.getString("status"));
                        ri.setReference(jo1.getString("priority"));
                        ri.setName(jo1.getString("name"));
                        ri.setAmount(jo1.getString("used"));
                        ri.setMessage(jo1.getString("pipe"));

                        limits.add(ri);

                    }

                    // The list is published before onRecharge, so the BalanceListener reads the
                    // new limits.
                    AppDataLists.ekoDmrRecordList = limits;
                    if (listener != null)
                        listener.onRecharge(appSession, null, "1", "2");

                }

            }

        } catch (Exception e) {

            // Parse failures go only to Crashlytics and the log; no listener is told, and the
            // shared list is left unchanged.
            FirebaseCrashlytics.getInstance().recordException(e);

            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }

        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    public void fetchLimits() {

        // pendingListener is read when the request is built, not when the reply arrives, so
        // changing it afterwards does not change who receives this reply.
        listener = AppConfig.pendingListener;

        Map<String, String> params = new HashMap();
        // Calling this before getInstance has created appSession would fail here.
        params.put(AppConfig.apiTokenKey, appSession.getApiToken());
        params.put(AppConfig.custIdParam, appSession.getCustomerIdValue());
        params.put(AppConfig.formatParam, AppConfig.jsonKey);

        ParamStringRequest request = new ParamStringRequest(AppConfig.ekoGetCustomersUrl, params, this, this);

        if (AppConfig.featureEnabled) {
            // The parameters carry the API token, so only the URL is logged.
            Log.e(TAG, AppConfig.ekoGetCustomersUrl);
        }

        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
