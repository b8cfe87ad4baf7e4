/*
 * Sends one form-parameter request through the shared Volley queue and turns its string reply into
 * a ReportDmrBean. The bean is published in AppDataLists.reportDmr before the caller is told
 * through ResponseListener.onResponse2. getInstance keeps one instance for the whole process.
 * sendRequest must run first, because it stores the listener and the lastRequest text that both
 * callbacks read. Each call overwrites those fields, so a late reply to an earlier request goes to
 * the newest listener.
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
import com.peltelio.model.ReportDmrBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class DmrReportManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DmrReportManager.class.getSimpleName();
    public static DmrReportManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public ReportDmrBean reportBean;

    public DmrReportManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context and return the first instance; the static session is built
     * only alongside that first instance.
     */
    public static DmrReportManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new DmrReportManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            if(error.networkResponse != null && error.networkResponse.data != null){
                switch (error.networkResponse.statusCode){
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
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs on every error path, including the one without a response, and pairs the error with
        // the most recent lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            reportBean  = new ReportDmrBean();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResponse2("ELSE", "Server not Responding!");
            }else{
                JSONObject jsonObject    = new JSONObject(response);
                ReportDmrBean bean = new ReportDmrBean();
                bean.setUser(jsonObject.getString("user"));
                bean.setRolename(jsonObject.getString("Rolename"));
                bean.setOpeningbal(jsonObject.getString("openingbal"));
                bean.setAddbalance(jsonObject.getString("addbalance"));
                bean.setBaltransfer(jsonObject.getString("baltransfer"));
                bean.setAddoldrefund(jsonObject.getString("addoldrefund"));
                bean.setCommission(jsonObject.getString("commission"));
                bean.setSurcharge(jsonObject.getString("surcharge"));
                bean.setTotalrecharge(jsonObject.getString("totalrecharge"));
                bean.setClosingbalance(jsonObject.getString("closingbalance"));
                bean.setExpectedclosing(jsonObject.getString("expectedclosing"));
                bean.setDiff(jsonObject.getString("diff"));
                reportBean      = bean;

                // The bean is stored before the listener hears "RPD", so its handler can read
                // AppDataLists.reportDmr straight away.
                AppDataLists.reportDmr         = reportBean;
                listener.onResponse2("RPD", "");
            }
        }catch (Exception e){
            // Any exception while reading the reply ends here: the listener gets "ERROR" and
            // AppDataLists.reportDmr keeps its previous value.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Sits outside the try, so the raw reply is logged whether parsing worked or not.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    /**
     * Nothing is returned; the outcome arrives later through the listener passed here, which
     * replaces any earlier one.
     */
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // The first attempt waits up to 300000 ms with one retry and multiplier 1.0. Volley adds
        // timeout × multiplier before retrying, so the retry waits up to 600000 ms, about fifteen
        // minutes before onErrorResponse.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
