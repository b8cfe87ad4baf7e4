/*
 * Sends one form-parameter request through the shared Volley queue and turns the reply into a list
 * of RequestsListBean, one per element. The list is published as AppDataLists.requestsList before
 * the listener hears "REQ". An empty reply publishes an empty list and sends "ELSE" with "No
 * Payment Requests". getInstance keeps one instance. sendRequest must come first because it sets
 * the listener and lastRequest used by both callbacks.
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
import com.peltelio.model.RequestsListBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPaymentRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UserPaymentRequestManager.class.getSimpleName();
    public static UserPaymentRequestManager instance = null;
    public static AppSession session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public List<RequestsListBean> requests;

    public UserPaymentRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their context; the static session exists
     * only from that first call.
     */
    public static UserPaymentRequestManager getInstance(Context context)
    {
        if(instance == null){
            instance      = new UserPaymentRequestManager(context.getApplicationContext());
            session       = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Only failures with a body are turned into a message by status code. Without one, the
            // listener gets serverErrorMessage.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            // A fresh list on every reply, so beans from an earlier reply never mix into this one.
            requests    = new ArrayList<>();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                // Publishing the empty list clears any earlier entries, so screens reading
                // AppDataLists.requestsList show nothing rather than old requests.
                AppDataLists.requestsList = requests;
                listener.onResponse2("ELSE", "No Payment Requests");
            }else{
                org.json.JSONArray array  = new org.json.JSONArray(response);
                // Builds one bean per index from 0 below array.i(), in reply order.
                for (int i=0; i<array.length(); i++) {
                    JSONObject object  = array.getJSONObject(i);
                    RequestsListBean bean   = new RequestsListBean();
                    bean.setPrid(object.getString("prid"));
                    bean.setUsername(object.getString("username"));
                    bean.setName(object.getString("name"));
                    bean.setPaymentmode(object.getString("paymentmode"));
                    bean.setPaymentmodeid(object.getString("paymentmodeid"));
                    bean.setTimestamp(object.getString("timestamp"));
                    bean.setType(object.getString("type"));
                    bean.setAmt(object.getString("amt"));
                    bean.setBankid(object.getString("bankid"));
                    bean.setBank(object.getString("bank"));
                    bean.setAccountnumber(object.getString("accountnumber"));
                    // If an element throws, for example the second of three, the requests field
                    // keeps only the first bean and AppDataLists.requestsList is left as it was.
                    requests.add(bean);
                }
                // Published before the listener fires, so the "REQ" handler reads the new list.
                AppDataLists.requestsList = requests;
                listener.onResponse2("REQ", "Load");
            }
        }catch (Exception e){
            // Any failure while reading the reply reaches the listener as "ERROR", and the
            // exception type goes to Crashlytics.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> params) {

        this.listener = listener;
        Request<String> jsObjRequest = new ParamStringRequest(apiName, params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastRequest = apiName.toString();
        // 300000 ms for the first attempt and one retry at 600000 ms, since the multiplier 1.0
        // doubles the timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
