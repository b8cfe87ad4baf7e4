/*
 * Fetches records for a parameter map through the shared Volley queue and turns the JSON array
 * reply into FundTransferBean objects. It publishes them in AppDataLists.fundTransferList before
 * telling the listener. sendRequest stores the listener and a text copy of the request. onResponse
 * builds the list and signals either "FUND"/"Load" or "ELSE", and onErrorResponse maps HTTP status
 * codes to AppConfig messages. The list is assigned before the callback fires, so the listener can
 * read it there; because the instance is shared, listener and lastRequest refer to the latest
 * sendRequest.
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
import com.peltelio.model.FundTransferBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundTransferRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = FundTransferRequestManager.class.getSimpleName();


    public static FundTransferRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;

    public static AppSession appSession;
    public ResponseListener listener;
    /**
     * Replaced by a fresh list on every response. After a successful parse,
     * AppDataLists.fundTransferList points to this same list object.
     */
    public List<FundTransferBean> fundTransfers;

    /**
     * Holds the url of the latest sendRequest and is used as the prefix of crash reports.
     */
    public String lastRequest = "blank";


    public FundTransferRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Creates the instance and appSession on the first call only; contexts passed later are
     * ignored.
     */
    public static FundTransferRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // No network response or no body gets serverErrorMessage, and the error is still sent
            // to Crashlytics below.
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

            e.printStackTrace();
            // Runs if a listener call in the switch throws, and gives the listener one more
            // generic message.
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {
            fundTransfers = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // The empty case still publishes an empty list, so readers of AppDataLists see
                // zero entries rather than the previous result.
                AppDataLists.fundTransferList = fundTransfers;
                listener.onResponse2("ELSE", "No Record Found User!");
            } else {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FundTransferBean fundTransferBean = new FundTransferBean();

                    // Each element must be an object with all ten keys. A missing key throws and
                    // stops the loop, and the global list is left as it was.
                    fundTransferBean.setCREDIT(jsonObject.getString("CREDIT"));

                    fundTransferBean.setDEBIT(jsonObject.getString("DEBIT"));

                    fundTransferBean.setUserId(jsonObject.getString("UserId"));
                    fundTransferBean.setBalance(jsonObject.getString("Balance"));

                    fundTransferBean.setPaymentinfo(jsonObject.getString("paymentinfo"));
                    fundTransferBean.setTranid(jsonObject.getString("tranid"));

                    fundTransferBean.setTimestamp(jsonObject.getString("timestamp"));

                    fundTransferBean.setPaymentMode(jsonObject.getString("PaymentMode"));
                    fundTransferBean.setUserName(jsonObject.getString("UserName"));

                    fundTransferBean.setFirstName(jsonObject.getString("FirstName"));

                    fundTransfers.add(fundTransferBean);
                }

                // Assigned only after every element has parsed, so a partial parse never reaches
                // AppDataLists.
                AppDataLists.fundTransferList = fundTransfers;
                listener.onResponse2("FUND", "Load");
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            // The crash report carries the exception type, not the raw body, alongside the request
            // text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        // Replaces any earlier listener, so a response to an older request still in flight is
        // delivered here.
        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // One retry follows a 300000 ms timeout, and the retry's timeout is raised by the backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
