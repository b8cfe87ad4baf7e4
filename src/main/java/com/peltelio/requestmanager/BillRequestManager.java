/*
 * Sends bill-detail requests through the shared Volley queue, turns the JSON reply into bill and
 * additional-info lists, and hands a single outcome to the caller's ResponseListener.
 * getDetailsRequest stores the listener and clears AppDataLists.viewBillList. Volley then calls
 * back either onResponse or onErrorResponse on this same object. Parsed lists are published to the
 * static AppDataLists fields before the listener is told, so the listener can read them. The
 * request tag "BILL" marks a parsed reply, and "ERROR" marks a network or parse failure.
 */
package com.peltelio.requestmanager;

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
import com.peltelio.model.AddInfo;
import com.peltelio.model.ViewBillBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object acts as both the success and the error callback of every request it queues, so all
 * results go through the shared listener and lastRequest fields.
 */
public class BillRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BillRequestManager.class.getSimpleName();

    /**
     * The instance and session are static and set together in getInstance, so code that calls the
     * public constructor directly gets no session.
     */
    public static BillRequestManager instance;
    public static AppSession session;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Holds the URL plus only the parameter names of the latest request, so crash reports name the
     * call without recording parameter values.
     */
    public String lastRequest = "blank";

    /**
     * Created once. The application context of the first call is kept for the instance and its
     * session, and later contexts are ignored.
     */
    public static BillRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public BillRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    // Add to request queue
    public void getDetailsRequest(final ResponseListener listener, String url, Map<String, String> params) {

        // Cleared before the request is queued so readers see no bills from an earlier lookup
        // while this one is pending, and an empty reply leaves it null.
        AppDataLists.viewBillList = null;
        // Overwritten on each call, so every callback goes to the listener of the most recent
        // request.
        this.listener = listener;

        Request<String> request = new ParamStringRequest(url, params, BillRequestManager.this, BillRequestManager.this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();

        // Each attempt waits up to 300000 ms with one retry; Volley grows the timeout by the
        // multiplier, so the retry waits 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors with no response body, such as timeouts or no connection, give the listener
            // the generic error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Only the body-carrying statuses 404, 500, 503 and 504 get their own messages;
                // for example a 401 with a body falls to genericErrorMessage.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
        }
        // Runs after the listener is notified, for every error path, so each failed request is
        // reported with its URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    public List<ViewBillBean> bills;
    public List<AddInfo> addInfos;

    @Override
    public void onResponse(String response) {
        try {
            // New lists on every reply, so a published list never mixes bills from two responses.
            bills = new ArrayList<ViewBillBean>();
            addInfos = new ArrayList<AddInfo>();

            // These three bodies count as no bills: the listener gets "BILL" with "null", and
            // viewBillList keeps the null set when the request was sent.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("BILL", "null");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // The flag is compared as text, and a value other than "true" or "false" skips
                // both branches, so empty lists are still published and that value is passed on.
                String status = jsonObject.getString("success");

                if (status.equals("true")) {
                    JSONArray dataObject = jsonObject.getJSONArray("data");

                    for (int i = 0; i < dataObject.length(); i++) {
                        JSONObject onebill = dataObject.getJSONObject(i);

                        ViewBillBean bill = new ViewBillBean();
                        bill.setDueDate(onebill.getString("dueDate"));
                        bill.setBillAmount(onebill.getString("billAmount"));
                        bill.setStatusMessage(onebill.getString("statusMessage"));
                        bill.setAcceptPayment(onebill.getString("acceptPayment"));
                        bill.setAcceptPartPay(onebill.getString("acceptPartPay"));
                        bill.setMaxBillAmount(onebill.getString("maxBillAmount"));
                        bill.setCustomername(onebill.getString("customername"));
                        bill.setBillnumber(onebill.getString("billnumber"));
                        bill.setBilldate(onebill.getString("billdate"));
                        bill.setBillperiod(onebill.getString("billperiod"));
                        bill.setResponse(response);
                        //additional info
                        JSONArray addinfo = onebill.getJSONArray("AddInfo");
                        if (addinfo.length() > 0) {
                            for (int j = 0; j < addinfo.length(); j++) {
                                JSONObject object = addinfo.getJSONObject(j);
                                AddInfo addInfo = new AddInfo();
                                addInfo.setName(object.getString("name"));
                                addInfo.setValue(object.getString("value"));
                                addInfos.add(addInfo);
                            }
                        }
                        bills.add(bill);
                    }

                } else if (status.equals("false")) {
                    // A failed lookup still carries bill objects, read with the same fields except
                    // AddInfo, so addInfoList ends up empty.
                    JSONArray error = jsonObject.getJSONArray("data");

                    for (int i = 0; i < error.length(); i++) {
                        JSONObject errorObject = error.getJSONObject(i);

                        ViewBillBean bill = new ViewBillBean();
                        bill.setDueDate(errorObject.getString("dueDate"));
                        bill.setBillAmount(errorObject.getString("billAmount"));
                        bill.setStatusMessage(errorObject.getString("statusMessage"));
                        bill.setAcceptPayment(errorObject.getString("acceptPayment"));
                        bill.setAcceptPartPay(errorObject.getString("acceptPartPay"));
                        bill.setMaxBillAmount(errorObject.getString("maxBillAmount"));
                        bill.setCustomername(errorObject.getString("customername"));
                        bill.setBillnumber(errorObject.getString("billnumber"));
                        bill.setBilldate(errorObject.getString("billdate"));
                        bill.setBillperiod(errorObject.getString("billperiod"));
                        bill.setResponse(response);
                        bills.add(bill);
                    }
                }
                // Published only after every entry parsed, so a missing field leaves the previous
                // lists in place.
                AppDataLists.viewBillList = bills;
                AppDataLists.addInfoList = addInfos;
                // The status text, "true" or "false" in the expected cases, tells the listener
                // which case the published lists describe.
                listener.onResponse2("BILL", status);
            }

        } catch (Exception e) {
            // On a parse failure the shared lists are not updated, and the exception type goes to
            // the crash report.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
        }
        // Runs after success and after a parse failure alike, so the raw body is logged whenever
        // logging is on.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
