/*
 * Sends one form-parameter request through the shared Volley queue and turns the reply into a list
 * of DMRHistoryBean, one per element. The list is published as AppDataLists.dmrHistoryList before
 * the listener hears "HISTORY". One instance serves the process through getInstance. sendRequest
 * must run before any reply since it sets the listener and lastRequest that both callbacks read.
 * Each call replaces those fields for requests still in flight.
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
import com.peltelio.model.DMRHistoryBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DmrHistoryRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DmrHistoryRequestManager.class.getSimpleName();
    public static DmrHistoryRequestManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public List<DMRHistoryBean> historyList;

    public DmrHistoryRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context and creates the static session; later context arguments
     * have no effect.
     */
    public static DmrHistoryRequestManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new DmrHistoryRequestManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Status codes pick the message only when a response body exists. A failure without
            // one gets the generic server error message.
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
            }else{
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Recorded on every failure with the most recent request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            // Rebuilt on every reply, so entries from a previous reply are never carried over.
            historyList    = new ArrayList<>();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                // The empty case sends only "ELSE" and leaves AppDataLists.dmrHistoryList as it
                // was.
                listener.onResponse2("ELSE", "Server not Responding!");
            }else{
                org.json.JSONArray array  = new org.json.JSONArray(response);
                // One bean per index from 0 below array.i(), kept in reply order.
                for (int i=0; i<array.length(); i++) {
                    JSONObject object  = array.getJSONObject(i);
                    DMRHistoryBean bean   = new DMRHistoryBean();
                    bean.setSummary(object.getString("summary"));
                    bean.setDeduction(object.getString("deduction"));
                    bean.setBalance(object.getString("balance"));
                    bean.setStatus(object.getString("status"));
                    bean.setTimestamp(object.getString("timestamp"));
                    bean.setIsrefundrequest(object.getString("isrefundrequest"));
                    bean.setIsrefundprocessed(object.getString("isrefundprocessed"));
                    bean.setTranid(object.getString("tranid"));
                    // If the third of five elements throws, historyList holds two beans, the catch
                    // sends "ERROR" and AppDataLists is not updated.
                    historyList.add(bean);
                }
                // Assigned before the listener call, so the "HISTORY" handler reads the new list.
                AppDataLists.dmrHistoryList = historyList;
                listener.onResponse2("HISTORY", "Load");
            }
        }catch (Exception e){
            listener.onResponse2("ERROR", "Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    /**
     * Returns immediately; the listener passed here replaces the old one and receives the outcome
     * later.
     */
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // First attempt up to 300000 ms, one retry up to 600000 ms, because the timeout grows by
        // timeout × 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
