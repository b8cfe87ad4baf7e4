/*
 * Fetches the beneficiary list, stores it as Beneficiary objects in
 * AppDataLists.spdmrTransferList, and then tells a ResponseListener the outcome. sendRequest saves
 * the listener and lastRequest and queues a ParamStringRequest whose callbacks come back here.
 * onResponse reads statuscode and status from a JSON object. Only on "0" does it parse the
 * beneficiaries array and replace the published list, but it calls the listener with the server's
 * code and message either way. HTTP failures and parse errors arrive as "ERROR".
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
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.spdmr.transfermodel.Beneficiary;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeneficiaryListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = BeneficiaryListRequester.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    public static BeneficiaryListRequester instance = null;
    public static AppSession appSession = null;
    public ResponseListener listener;
    public String lastRequest = "blank";
    /**
     * Rebuilt empty on each reply. AppDataLists receives this same list object only after a "0"
     * reply parses completely.
     */
    public List<Beneficiary> beneficiaryList;

    public BeneficiaryListRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static AppSession; the context of any later
     * call is unused.
     */
    public static BeneficiaryListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without both an HTTP response and a body no branch runs, so a timeout or lost
            // connection gives the listener serverErrorMessage.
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
        // Sent for every error, together with the url stored in lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            beneficiaryList = new ArrayList<>();

            JSONObject r = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                String statuscode = r.getString("statuscode");
                String message = r.getString("status");

                // On any other status the previous list in AppDataLists stays in place, and the
                // beneficiaries array is not needed.
                if (statuscode.equals("0")) {
                    JSONArray operatorsList = r.getJSONArray("beneficiaries");

                    // Every element must supply all six keys read below. One missing key throws
                    // and abandons the list, and the listener gets ERROR instead of the status.
                    for (int i = 0; i < operatorsList.length(); i++) {
                        JSONObject object = operatorsList.getJSONObject(i);
                        Beneficiary operatorBean = new Beneficiary();
                        operatorBean.setName(object.getString("acnickname"));
                        operatorBean.setId(object.getString("benecode"));
                        operatorBean.setAccountNo(object.getString("acnumber"));
                        operatorBean.setMobile(object.getString("actype"));
                        operatorBean.setIfsc(object.getString("acifsc"));
                        operatorBean.setBankname(object.getString("bankname"));
                        beneficiaryList.add(operatorBean);
                    }

                    // Published before the callback below, so the listener already sees the new
                    // list.
                    AppDataLists.spdmrTransferList = beneficiaryList;
                }
                // Runs for success and failure alike.
                // {"statuscode":"0","status":"ok","beneficiaries":[]} stores an empty list and
                // gives ("0","ok"), while statuscode "1" with status "None" gives ("1","None").
                listener.onResponse2(statuscode, message);
            }
        } catch (Exception ex) {
            // Also reached if the listener itself throws, which gives it a second call with ERROR.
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
