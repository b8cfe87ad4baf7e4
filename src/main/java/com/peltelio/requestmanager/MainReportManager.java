/*
 * Sends one form-parameter request through the shared Volley queue, fills a ReportMainBean from
 * the reply's named fields and publishes it as AppDataLists.reportMain. The listener is then told
 * with the key "RPM". A single instance comes from getInstance. sendRequest sets the listener and
 * lastRequest that onResponse and onErrorResponse read, so it must run before any callback. Each
 * new sendRequest overwrites those fields for every reply still pending.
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
import com.peltelio.model.ReportMainBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class MainReportManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = MainReportManager.class.getSimpleName();
    public static MainReportManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public ReportMainBean reportBean;

    public MainReportManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the static session; later context arguments are
     * dropped.
     */
    public static MainReportManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new MainReportManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // A body-bearing failure picks its message by status code, for example 503 gives
            // AppConfig.maintenanceMessage and 401 falls to serverErrorMessage. A failure without
            // a body gets serverErrorMessage too.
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
        // Done on every failure, after any listener call, with the last request text attached.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            reportBean  = new ReportMainBean();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResponse2("ELSE", "Server not Responding!");
            }else{
                JSONObject jsonObject    = new JSONObject(response);
                // The bean is filled completely before anything is published, so an exception on
                // any field leaves AppDataLists.reportMain untouched.
                ReportMainBean bean = new ReportMainBean();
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

                // Assigned before the listener fires, so the "RPM" handler already sees the new
                // report.
                AppDataLists.reportMain         = reportBean;
                listener.onResponse2("RPM", "");
            }
        }catch (Exception e){
            // Any exception in reading the reply turns into "ERROR" for the listener and a
            // Crashlytics record carrying the exception type.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after the try and catch, logging the reply in both outcomes.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    /**
     * Returns at once; the listener given here replaces the previous one and gets the outcome
     * later.
     */
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // First attempt up to 300000 ms, then one retry whose timeout grows by timeout × 1.0 to
        // 600000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
