/*
 * Loads bank accounts as a JSON array, converts each element to a BankBean and publishes the list
 * to AppDataLists.bankList. request records the listener and the request text. onResponse reports
 * "BANK" on success, "ELSE" for an empty reply and "ERROR" for parse failures. onErrorResponse
 * maps HTTP status codes to configured messages and records each failure in Crashlytics.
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
import com.peltelio.model.BankBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BankListRequestManager.class.getSimpleName();
    public static BankListRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    /**
     * Overwritten on each request, so overlapping calls both report to the most recent listener.
     */
    public ResponseListener listener;
    public List<BankBean> bankList;
    public String lastRequest ="blank";
    public BankListRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static BankListRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new BankListRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors with no networkResponse get serverErrorMessage and are recorded to
            // Crashlytics below.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // 404, 500, 503 and 504 get dedicated messages; any other status, such as 403,
                // gets serverErrorMessage.
                if(error.networkResponse.statusCode == 404){
                    listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                }else if(error.networkResponse.statusCode == 500){
                    listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                }else if(error.networkResponse.statusCode == 503){
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                }else if(error.networkResponse.statusCode == 504){
                    listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                }else{
                    listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(TAG,"onErrorResponse  :: "+error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Runs when the listener call above throws, which gives the listener a second
            // callback.
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
        bankList = new ArrayList<BankBean>();
             // An empty reply replaces AppDataLists.bankList with an empty list, so previously
             // loaded banks are not kept while the caller is told none were found.
             if(response.equals("null") || response.equals("") || response.equals("[]")){
                 AppDataLists.bankList = bankList;
                 listener.onResponse2("ELSE","No Record Found Bank!");
             }else{
                 // Each element needs id, bankname, accountname, accountnumber, branchname and
                 // ifsc. One missing key sends the whole reply to the catch and leaves the shared
                 // list unchanged.
                 JSONArray jsonArray       = new JSONArray(response);
                 for(int i=0;i<jsonArray.length();i++){
                 JSONObject jsonObject =  jsonArray.getJSONObject(i);
                 final BankBean bankBean = new BankBean();
                 bankBean.setId(jsonObject.getString("id"));
                 bankBean.setBankname(jsonObject.getString("bankname"));
                 bankBean.setAccountname(jsonObject.getString("accountname"));
                 bankBean.setAccountnumber(jsonObject.getString("accountnumber"));
                 bankBean.setBranchname(jsonObject.getString("branchname"));
                 bankBean.setIfsc(jsonObject.getString("ifsc"));
                 bankList.add(bankBean);
                 }
                 // Assigned only after every element has parsed, so readers never see a partial
                 // list.
                 AppDataLists.bankList = bankList;
                 listener.onResponse2("BANK","Bank Load");
             }
        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
            // Records the exception type with lastRequest for diagnosing bad payloads.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG,""+e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG,"Response  :: "+response);
        }

    }
    public void request(ResponseListener listener, String url, final Map<String, String> data) {
        this.listener = listener;
        Request<String> request = new ParamStringRequest(url,  data, this,
                this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG,url.toString()+data.toString());
        }
        lastRequest=url.toString();
        // Five-minute timeout and one retry at backoff 1.0. The retry may wait 600000 ms, so a
        // failure can take up to 900000 ms to surface.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
