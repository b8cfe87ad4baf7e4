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
import com.peltelio.model.PaymentBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiRequestManager implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = ApiRequestManager.class.getSimpleName();
    public static ApiRequestManager instance;
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public static AppSession appSession;
    public List<PaymentBean> payments;

    public ApiRequestManager(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static ApiRequestManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new ApiRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;

                if(statusCode == HttpStatus.SC_NOT_FOUND) {
                    listener.onResponse2 ("ERROR", AppConfig.notFoundMessage);
                }
                else if(statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    listener.onResponse2 ("ERROR", AppConfig.genericErrorMessage);
                }
                else if(statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    listener.onResponse2 ("ERROR", AppConfig.maintenanceMessage);
                }
                else if(statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                    listener.onResponse2 ("ERROR", AppConfig.gatewayTimeoutMessage);
                }
                else
                {
                    listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
                }

                if(AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            PaymentBean paymentBean;
            payments = new ArrayList<>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppDataLists.paymentList = payments;
                listener.onResponse2 ("ELSE", "Account fills not found!");
            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    paymentBean = new PaymentBean();
                    paymentBean.setId (jsonObject.getString("id"));
                    paymentBean.setCredit (jsonObject.getString("credit"));
                    paymentBean.setDebit (jsonObject.getString("debit"));
                    paymentBean.setBalance (jsonObject.getString("balance"));
                    paymentBean.setSummary (jsonObject.getString("summary"));
                    paymentBean.setTimestamp (jsonObject.getString("timestamp"));

                    payments.add (paymentBean);
                }
                AppDataLists.paymentList = payments;
                listener.onResponse2 ("PAYMENT", "Load");
            }
        }
        catch (Exception ex) {
            listener.onResponse2 ("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        requestInfo = URL.toString ();
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
