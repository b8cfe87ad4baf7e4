/*
 * Sends a form request through the shared Volley queue, turns the JSON array reply into
 * NotificationItem objects and publishes them to AppDataLists.notificationList. One instance is
 * shared. request stores the caller's listener and a text copy of the call, then onResponse or
 * onErrorResponse reports back through that listener with a status code and a message. Any reply
 * that parses, even an empty one, reports "ND", while parse failures and HTTP errors report
 * "ERROR" and are recorded in Crashlytics with the saved request text.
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
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.notificationModel.NotificationItem;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = NotificationRequestManager.class.getSimpleName();
    public static NotificationRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    public static AppSession session;
    /**
     * Replaced by every call to request, so a reply is delivered to the listener of the most
     * recent request, not necessarily the one that started it.
     */
    public ResponseListener listener;
    public List<NotificationItem> notifications;
    public String lastRequest ="blank";
    public NotificationRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static NotificationRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new NotificationRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry an HTTP response are mapped by status; an error with no
            // networkResponse gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // Maps the status to a configured message: 404, 500, 503 and 504 each have their
                // own text, and any other code, for example 502 or 401, falls through to
                // serverErrorMessage.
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
            // Reached if the listener itself throws, in which case it is called a second time with
            // serverErrorMessage.
            e.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
        notifications = new ArrayList<NotificationItem>();

             // The literal texts "null", "" and "[]" count as no notifications: an empty list is
             // published and the listener still gets "ND", exactly as for a filled list.
             if(response.equals("null") || response.equals("") || response.equals("[]")){
                 AppDataLists.notificationList = notifications;
                     listener.onResponse2("ND","Load");
             }else{

                 // A reply that is not a JSON array, or an element missing id, message or
                 // timestamp, throws here or in the loop. The catch then reports "ERROR", and
                 // AppDataLists keeps its previous list because it is assigned only after the
                 // loop.
                 JSONArray jsonArray       = new JSONArray(response);
                 for(int i=0;i<jsonArray.length();i++){
                 JSONObject jsonObject =  jsonArray.getJSONObject(i);
                 NotificationItem item = new NotificationItem();
                 item.setNotificationId(jsonObject.getString("id"));
                 item.setMessage(jsonObject.getString("message"));
                 item.setTime(jsonObject.getString("timestamp"));
                 notifications.add(item);
                 }
                 AppDataLists.notificationList = notifications;
                 listener.onResponse2("ND","Load");

             }
        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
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
        // Five-minute timeout and one retry. With backoff 1.0, Volley doubles the timeout for the
        // retry to 600000 ms, so a request that never answers takes up to 900000 ms to reach
        // onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
