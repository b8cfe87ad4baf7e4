/*
 * Fetches the bank list for money transfer, turns each entry into a BankDetail, publishes the list
 * in DmrModelStore.transactions and reports back through ResponseListener.onResponse2. A caller
 * gets the shared object from getInstance and then calls sendRequest. That call stores the
 * callback and the request text, then queues a ParamStringRequest that uses this object as both
 * its success and its error handler. Volley later calls onResponse or onErrorResponse, and each of
 * these ends in a callback tagged LOAD, LOAD2 or ERROR.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ipaydmr.model.BankDetail;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BankListManager.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance call and never cleared here; the
     * constructor is public, so callers can still build separate instances.
     */
    public static BankListManager instance = null;
    /**
     * Created once, together with the first instance, from that call's application context.
     */
    public static AppSession appSession;
    public com.android.volley.RequestQueue requestQueue;
    public final Context context;
    /**
     * There is one callback per manager, not one per request: each sendRequest overwrites it, so
     * the reply to an earlier request goes to whichever listener was set last.
     */
    public ResponseListener listener;
    /**
     * Rebuilt on every successful reply; it stays empty when statuscode is not TXN.
     */
    public List<BankDetail> banks;
    /**
     * The URL of the most recent request, attached to Crashlytics records; it holds
     * "blank" until the first sendRequest.
     */
    public String lastRequest = "blank";

    public BankListManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application context is kept; later calls return the same object and
     * ignore their argument.
     */
    public static BankListManager getInstance(Context context) {
        if (instance == null) {
            instance = new BankListManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors that carry an HTTP response with a body are mapped by status code below.
            // Errors without one, such as a timeout or a lost connection, give serverErrorMessage.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                // Each status code maps to a fixed AppConfig message, and the tag is always ERROR.
                // For example, 503 gives maintenanceMessage, and any code not listed, such as 401,
                // gives serverErrorMessage.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, whether or not the listener was told, and tags the report with the
        // last request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list for each reply, so DmrModelStore never sees entries from an earlier reply
            // mixed in.
            banks = new ArrayList<>();
            String statuscode = "";
            String status = "";
            String type = "";
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                statuscode = jsonResponse.getString("statuscode");
                status = jsonResponse.getString("status");
                type = jsonResponse.getString("type");
                // Only a TXN statuscode fills the list. Any other code leaves it empty but still
                // goes on to the LOAD/LOAD2 callback with the server's status text.
                if (statuscode.equals("TXN")) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(jsonResponse.getString("data"));

                    // Each array element becomes one BankDetail set from the matching keys, and
                    // the list keeps the array's order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BankDetail billerDetails = new BankDetail();

                        billerDetails.setId(jsonObject.getString("id"));
                        billerDetails.setBankName(jsonObject.getString("bank_name"));
                        billerDetails.setImpsEnabled(jsonObject.getString("imps_enabled"));
                        billerDetails.setAepsEnabled(jsonObject.getString("aeps_enabled"));
                        billerDetails.setNeftEnabled(jsonObject.getString("neft_enabled"));
                        billerDetails.setBankSortName(jsonObject.getString("bank_sort_name"));
                        billerDetails.setBranchIfsc(jsonObject.getString("branch_ifsc"));
                        billerDetails.setIfscAlias(jsonObject.getString("ifsc_alias"));
                        billerDetails.setBankIin(jsonObject.getString("bank_iin"));
                        billerDetails.setIsDown(jsonObject.getString("is_down"));
                        billerDetails.setIfscRequired(jsonObject.getString("ifscrequired"));
                        billerDetails.setVerificationAvailable(jsonObject.getString("isverificationavailable"));
                        banks.add(billerDetails);
                    }
                }
                // Published before the callback, so the listener can read
                // DmrModelStore.transactions as soon as it hears LOAD or LOAD2. For a non-TXN
                // reply it is replaced with the empty list.
                DmrModelStore.transactions = banks;
                // A type of "2" selects LOAD2 and any other value selects LOAD; for example, type
                // "1" leads to onResponse2("LOAD", status).
                if (type.equals("2")) {
                    listener.onResponse2("LOAD2", status);
                } else {
                    listener.onResponse2("LOAD", status);
                }
            } else {
                // Reached when the body is exactly "null", empty or "[]". The field has been
                // reset, but DmrModelStore is left as it was.
                listener.onResponse2("ERROR", "Something wrong happening!!");
            }

        } catch (Exception e) {
            // Any exception in the try block ends here as ERROR with a fixed text, and the raw
            // reply goes to Crashlytics. That includes an exception thrown by the listener itself,
            // which can then be called a second time.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Placed after the try block, so the reply is logged whether or not parsing succeeded.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Asynchronous: it returns once the request is queued, and the result arrives later through
     * this object's onResponse or onErrorResponse. url and params must not be null, because both
     * are turned into text for logging.
     */
    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        this.listener = listener;

        com.android.volley.Request<String> stringRequest = new ParamStringRequest(url, params, this, this);


        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Stored before queuing, so an error or parse failure on this request is reported with its
        // own text, unless another sendRequest comes first.
        lastRequest = url.toString();
        // Uses Volley's DefaultRetryPolicy: a first timeout of 300000 ms, one retry and a backoff
        // of 1.0, so the retry timeout grows to 300000 + 300000 × 1.0 = 600000 ms. A server that
        // never answers can hold the request about 15 minutes before onErrorResponse runs.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
