/*
 * Loads history entries for a parameter map through the shared Volley queue and parses the JSON
 * array reply into HistoryBean objects. It puts them in AppDataLists.historyList before sending
 * "HISTORY"/"History Load" to the listener. sendRequest keeps the listener and the request URL
 * for crash reports, then queues a ParamStringRequest that reports back to this object.
 * onErrorResponse maps HTTP status codes to AppConfig messages. As the instance is shared, only
 * the listener from the newest sendRequest receives callbacks.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = HistoryRequestManager.class.getSimpleName();


    public static HistoryRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;
    /**
     * A fresh list is made for each response. On success, AppDataLists.historyList refers to this
     * very object.
     */
    public List<HistoryBean> history;
    public static AppSession appSession;
    public ResponseListener listener;

    /**
     * Holds the url of the newest request and prefixes crash reports; it is "blank" until a
     * request is sent.
     */
    public String lastRequest = "blank";


    public HistoryRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call creates the instance and appSession, and the application context of the
     * first caller's context is the one retained.
     */
    public static HistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A failure without a network response or body gets serverErrorMessage.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {

            // Runs when a listener call above throws; the listener then gets serverErrorMessage
            // once more.
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {
            history = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {


                // The empty reply does not touch AppDataLists.historyList, which keeps the last
                // loaded entries.
                listener.onResponse2("ELSE", "No record found!");
            } else {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HistoryBean historyBean = new HistoryBean();
                    // All eight keys are required for each element. isrefundrequest and
                    // isrefundprocessed are kept as whatever text the server sends.
                    historyBean.setSummary(jsonObject.getString("summary"));

                    historyBean.setDeduction(jsonObject.getString("deduction"));
                    historyBean.setBalance(jsonObject.getString("balance"));
                    historyBean.setStatus(jsonObject.getString("status"));

                    historyBean.setTimestamp(jsonObject.getString("timestamp"));
                    historyBean.setIsrefundrequest(jsonObject.getString("isrefundrequest"));

                    historyBean.setIsrefundprocessed(jsonObject.getString("isrefundprocessed"));
                    historyBean.setTranid(jsonObject.getString("tranid"));

                    history.add(historyBean);
                }

                // Set only after every element has parsed, so a bad entry leaves the old history
                // in place.
                AppDataLists.historyList = history;
                listener.onResponse2("HISTORY", "History Load");

            }
        } catch (Exception e) {

            listener.onResponse2("ERROR", "Something wrong happening!!");
            // Reported before logging, with the exception type rather than the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());

            }
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);

    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        // Overwrites the previous listener, which then receives nothing further.
        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The first attempt times out after 300000 ms, and the one retry's timeout is lengthened
        // by the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
