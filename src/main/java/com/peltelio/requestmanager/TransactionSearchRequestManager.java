/*
 * Fetches transaction history, copies ten fields of each JSON entry into a TransactionBean, stores
 * the list in AppDataLists.transactionList and reports "TRANS" to the listener. Callers obtain the
 * instance through getInstance and call sendRequest; Volley then calls onResponse or
 * onErrorResponse on this object. An empty reply is reported as "ELSE" with a no-record message.
 * HTTP failures become "ERROR" with a configured message, and every failure is reported to
 * Crashlytics with the last request text.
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
import com.peltelio.model.TransactionBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionSearchRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static TransactionSearchRequestManager instance;
    public static final String TAG = TransactionSearchRequestManager.class.getSimpleName();

    public Context context;
    public RequestQueue requestQueue;
    public static AppSession session;
    /**
     * Every sendRequest replaces this, so overlapping requests deliver all results to the newest
     * listener.
     */
    public ResponseListener listener;
    /**
     * URL of the latest request, used only in crash reports.
     */
    public String lastRequest="blank";
    /**
     * A new list per response; after a parse failure it may hold only the entries read so far.
     */
    public List<TransactionBean> transactions;
    public TransactionSearchRequestManager(Context context){
        this.context=context;
        requestQueue=VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static TransactionSearchRequestManager getInstance(Context context){
        if(instance==null){
            instance=new TransactionSearchRequestManager(context.getApplicationContext());
            session=new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Status codes choose the message: 504 gives AppConfig.gatewayTimeoutMessage, 500 the generic
     * text, and an unlisted code such as 401 the server error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A timeout or lost connection leaves no network response, so the listener gets
            // serverErrorMessage.
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 404:
                            listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                            break;

                        case 500:
                            listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                            break;
                        case 503:
                            listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                            break;
                        case 504:
                            listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                            break;
                        default:
                            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                            break;
                    }
                    if (AppConfig.featureEnabled)
                        Log.e(TAG,"onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Recorded for every error, whichever branch ran above.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            transactions=new ArrayList<>();
            // A body that is exactly "null", empty or "[]" is reported as having no records.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONArray jsonArray=new JSONArray(response);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    // Each JSON key maps to the setter of the same name, including the two refund
                    // flags read as they arrive.
                    TransactionBean transaction=new TransactionBean();
                    transaction.setProvidername(object.getString("providername"));
                    transaction.setMn(object.getString("mn"));
                    transaction.setAmt(object.getString("amt"));
                    transaction.setOptranid(object.getString("optranid"));
                    transaction.setStatus(object.getString("status"));
                    transaction.setTimestamp(object.getString("timestamp"));
                    transaction.setIsrefundrequest(object.getString("isrefundrequest"));
                    transaction.setIsrefundprocessed(object.getString("isrefundprocessed"));
                    transaction.setReqid(object.getString("reqid"));
                    transaction.setTranid(object.getString("tranid"));
                    transactions.add(transaction);
                }
                // Assigned only after the loop finishes, so a bad entry leaves the previously
                // stored list in place.
                AppDataLists.transactionList=transactions;
                listener.onResponse2("TRANS","Transaction Load");
            }else{
                   // Empty replies leave AppDataLists.transactionList unchanged.
                   listener.onResponse2("ELSE","No Record Found!");
            }

        } catch (Exception ex) {
            // Reached when the body is not an array of objects with these keys; the exception type
            // goes to Crashlytics.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG,ex.toString());

        }

        if (AppConfig.featureEnabled)
            Log.e(TAG,"Response  :: " +response);
    }

    public void sendRequest(ResponseListener listener, String reqUrl, Map<String,String> params){
        // Stored before queuing because the callbacks read it when the reply arrives.
        this.listener=listener;
        Request<String> request=new ParamStringRequest(reqUrl,params,this,this);
        if (AppConfig.featureEnabled)
            Log.e(TAG,reqUrl.toString()+params.toString());
        lastRequest=reqUrl.toString();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
