/*
 * Loads records carrying credit, debit, balance and payment fields over the shared Volley queue,
 * turning the JSON array reply into FundReceivedBean objects and publishing them in
 * AppDataLists.fundReceivedList. Callers take the shared instance and call sendRequest with a
 * listener. They receive FUND/Load, ELSE or ERROR through listener.onResponse2 once Volley calls
 * back onResponse or onErrorResponse. Unlike a parse failure, an empty reply also replaces the
 * published list with an empty one.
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.FundReceivedBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundReceivedRequest implements Response.Listener<String>, Response.ErrorListener
{
    /**
     * One shared instance per process; the application Context of the first getInstance call is
     * the one kept.
     */
    public static FundReceivedRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = FundReceivedRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    public String requestInfo="blank";
    /**
     * Recreated at the start of each onResponse, before the body is examined.
     */
    public List<FundReceivedBean> users;

    public FundReceivedRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static FundReceivedRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new FundReceivedRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            NetworkResponse networkResponse = error.networkResponse;
            // A reply with a body is mapped by HTTP status: 504 gives gatewayTimeoutMessage, 503
            // maintenanceMessage, and unlisted codes serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;

                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }


        }
        catch (Exception pe)
        {
            // If the mapping throws, the caller still gets ERROR with serverErrorMessage.
            pe.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Reports the failure to Crashlytics with the URL of the last send.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response)
    {

        try
        {


            users = new ArrayList<FundReceivedBean>();

            // Literal bodies "null", empty and "[]" count as no records; any other body must be a
            // JSON array.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONArray jsonArray = new JSONArray(response);
                for (int x = 0; x < jsonArray.length(); x++)
                {
                    JSONObject jsonData = jsonArray.getJSONObject(x);
                    FundReceivedBean resObj = new FundReceivedBean();

                    // All nine keys are required and case-sensitive: CREDIT and UserId as written
                    // here, versus lowercase tranid and paymentby. A missing key throws, and the
                    // reply ends as ERROR.
                    resObj.setCREDIT(jsonData.getString("CREDIT"));
                    resObj.setDEBIT(jsonData.getString("DEBIT"));
                    resObj.setUserId(jsonData.getString("UserId"));
                    resObj.setBalance(jsonData.getString("Balance"));
                    resObj.setPaymentinfo(jsonData.getString("paymentinfo"));
                    resObj.setTranid(jsonData.getString("tranid"));
                    resObj.setTimestamp(jsonData.getString("timestamp"));
                    resObj.setPaymentMode(jsonData.getString("PaymentMode"));
                    resObj.setPaymentby(jsonData.getString("paymentby"));
                    users.add(resObj);
                }


                // Published only after every element parsed, so a failure part way leaves the
                // previous list in place.
                AppDataLists.fundReceivedList = users;

                listener.onResponse2("FUND","Load");
            }
            else  {

                // Publishes the empty list created above, so readers of fundReceivedList see no
                // records rather than data from an earlier request.
                AppDataLists.fundReceivedList = users;
                listener.onResponse2("ELSE", "No Record Found User!");
            }
        }catch (Exception e){
            // Fixed message for any parse or key failure.
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    { this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        requestInfo=url.toString();
         // Allows one retry after a 300000 ms timeout; the 1.0 backoff doubles the timeout to
         // 600000 ms for the second attempt.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }

}
