/*
 * Loads package entries as a JSON array of id and name pairs into PackageBean objects, publishes
 * them to AppDataLists.packageList and tells the listener "PK". request stores the listener and
 * request text and queues the call. onErrorResponse turns HTTP status codes into configured
 * messages. Parse failures and HTTP errors are also recorded in Crashlytics with the saved request
 * text.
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
import com.peltelio.model.PackageBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PackageRequestManager.class.getSimpleName();
    public static PackageRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    /**
     * Replaced by each request, so the most recent caller receives every later callback.
     */
    public ResponseListener listener;
    public List<PackageBean> packageList;
    /**
     * Request text attached to Crashlytics reports; it holds "blank" until the first request.
     */
    public String lastRequest ="blank";
    public PackageRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static PackageRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new PackageRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response the listener gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // 404, 500, 503 and 504 have their own messages, and everything else, such as 502,
                // falls to serverErrorMessage.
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
            // Reached if the listener throws, and calls it once more.
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
        packageList = new ArrayList<PackageBean>();

             // The texts "null", "" and "[]" publish an empty list and still report "PK", so an
             // empty reply and a filled one give the same callback.
             if(response.equals("null") || response.equals("") || response.equals("[]")){
                 AppDataLists.packageList = packageList;
                     listener.onResponse2("PK","Load");
             }else{
                 // A non-array reply, or an element lacking id or name, throws. The catch then
                 // reports "ERROR", and AppDataLists keeps its previous list.
                 JSONArray jsonArray       = new JSONArray(response);
                 for(int i=0;i<jsonArray.length();i++){
                 JSONObject jsonObject =  jsonArray.getJSONObject(i);
                 final PackageBean packageBean = new PackageBean();
                 packageBean.setId(jsonObject.getString("id"));
                 packageBean.setName(jsonObject.getString("name"));
                 packageList.add(packageBean);
                 }
                 // Set only after the loop, so readers never get a half-filled list.
                 AppDataLists.packageList = packageList;
                 listener.onResponse2("PK","Load");
             }
        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG,""+e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getName()));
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
        // One retry after a five-minute timeout; backoff 1.0 lets the retry wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
