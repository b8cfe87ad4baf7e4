/*
 * Loads payment modes as a JSON array of id and paymentmode pairs. It publishes them to
 * AppDataLists.paymentModeList and persists them through AppSession.setPaymentModes before telling
 * the listener "MODE". request saves the listener and request text, and onErrorResponse maps HTTP
 * status codes to configured messages. Empty replies report "ELSE"; parse failures report "ERROR"
 * and go to Crashlytics.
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
import com.peltelio.model.PaymentModeBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentModeRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PaymentModeRequestManager.class.getSimpleName();
    public static PaymentModeRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    /**
     * Replaced on each request, so a reply is delivered to the latest listener.
     */
    public ResponseListener listener;
    public List<PaymentModeBean> paymentModeList;
    public String lastRequest ="blank";
    public PaymentModeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static PaymentModeRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new PaymentModeRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener gets serverErrorMessage when the error carries no HTTP response.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // 404, 500, 503 and 504 have dedicated messages; any other code, for instance 400,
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
            // Catches a throwing listener and calls it again with the generic server message.
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{

             // An empty reply leaves paymentModeList and the shared lists as they were, since the
             // new list is created only in the else branch, and tells the caller "Server not
             // Responding!".
             if(response.equals("null") || response.equals("") || response.equals("[]")){
                 listener.onResponse2("ELSE","Server not Responding!");
             }else{
                 paymentModeList = new ArrayList<PaymentModeBean>();
                 // A non-array reply, or an element without id or paymentmode, throws and ends in
                 // the catch, leaving earlier lists in place.
                 JSONArray jsonArray       = new JSONArray(response);
                 for(int i=0;i<jsonArray.length();i++){
                 JSONObject jsonObject =  jsonArray.getJSONObject(i);
                 final PaymentModeBean mode = new PaymentModeBean();
                     mode.setId(jsonObject.getString("id"));
                     mode.setPaymentmode(jsonObject.getString("paymentmode"));

                 paymentModeList.add(mode);
                 }
                 // The list is published in memory first, then persisted. If persisting throws,
                 // the in-memory list is already new but the listener receives "ERROR" instead of
                 // "MODE".
                 AppDataLists.paymentModeList = paymentModeList;
                 session.setPaymentModes(paymentModeList);
                 listener.onResponse2("MODE","Load");
             }
        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
            // Records the exception type together with lastRequest.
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
            Log.e(TAG,""+url.toString()+data.toString());
        }
        lastRequest=url.toString();
        // One retry after a five-minute timeout. With backoff 1.0 the retry may wait 600000 ms, up
        // to 900000 ms in total before onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
