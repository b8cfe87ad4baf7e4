/*
 * Fetches downline records, copies twelve fields of each JSON entry into a DownLineBean, stores
 * the list in AppDataLists.downLineList and reports "DOWN" to the listener. Callers use
 * getInstance and then sendRequest; Volley calls onResponse or onErrorResponse on this same
 * object. An empty reply is reported as "ELSE" with a no-record message. HTTP failures are turned
 * into "ERROR" with configured text, and parse failures are also reported to Crashlytics along
 * with the last request URL.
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
import com.peltelio.model.DownLineBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLineRequestManager  implements Response.Listener<String>, Response.ErrorListener{
    public static DownLineRequestManager instance;
    public static final String TAG = DownLineRequestManager.class.getSimpleName();

    public Context context;
    public RequestQueue requestQueue;
    public static AppSession session;
    /**
     * Each sendRequest replaces this, so results of overlapping requests reach only the newest
     * listener.
     */
    public ResponseListener listener;
    /**
     * "blank" until a request is sent; afterwards the URL for crash reports.
     */
    public String lastRequest="blank";
    /**
     * Replaced with a new list on every response, so it never mixes entries from two responses.
     */
    public List<DownLineBean> downLines;
    public DownLineRequestManager(Context context){
        this.context=context;
        requestQueue= VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static DownLineRequestManager getInstance(Context context){
        if(instance==null){
            instance=new DownLineRequestManager(context.getApplicationContext());
            session=new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Known codes pick their own message, e.g. 404 gives AppConfig.notFoundMessage, and any other
     * code gives the server error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, as on a timeout, the listener gets serverErrorMessage;
            // a response without a body gets no callback.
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
        // Runs for every error, even when the listener has already been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            downLines=new ArrayList<>();
            // A body that is exactly "null", empty or "[]" is treated as having no records.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONArray jsonArray=new JSONArray(response);

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);

                    // Each JSON key is copied to the setter of the same name; a field added to the
                    // server reply needs a matching line here.
                    DownLineBean downLine=new DownLineBean();
                    downLine.setUsername(object.getString("username"));
                    downLine.setUname(object.getString("uname"));
                    downLine.setAmountcharged(object.getString("amountcharged"));
                    downLine.setMn(object.getString("mn"));
                    downLine.setAmt(object.getString("amt"));
                    downLine.setStatus(object.getString("status"));
                    downLine.setProvidername(object.getString("providername"));
                    downLine.setProvidertype(object.getString("providertype"));
                    downLine.setOptranid(object.getString("optranid"));
                    downLine.setTimestamp(object.getString("timestamp"));
                    downLine.setReqid(object.getString("reqid"));
                    downLine.setTranid(object.getString("tranid"));

                    downLines.add(downLine);
                }
                // Published only after the whole array is read, so a failure partway keeps the
                // previous list in AppDataLists.
                AppDataLists.downLineList=downLines;
                // The "DOWN" code tells the listener the shared list is ready to read.
                listener.onResponse2("DOWN","Load");



            }else{
                // Empty replies leave AppDataLists.downLineList unchanged.
                listener.onResponse2("ELSE","No Record Found User!");
            }

        }catch (Exception ex){
            // Reached when the body is not an array of objects with these keys; the listener gets
            // "ERROR" and Crashlytics the exception type.
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled)
                Log.e(TAG,ex.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));

        }

        if (AppConfig.featureEnabled)
            Log.e(TAG,"Response  :: " +response);
    }


    public void sendRequest(ResponseListener listener, String reqUrl, Map<String,String> params){
        this.listener=listener;
        // The manager itself is passed as both success and error listener.
        Request<String> request=new ParamStringRequest(reqUrl,params,this,this);
        if (AppConfig.featureEnabled)
            Log.e(TAG,reqUrl.toString()+params.toString());
        // Stored before the request is queued so crash reports for this request carry its URL.
        lastRequest=reqUrl.toString();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
