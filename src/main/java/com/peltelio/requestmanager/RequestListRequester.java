/*
 * Fetches a JSON array of request records through the shared Volley queue and converts each
 * element into a MyRequestsListBean. The finished list is published as
 * AppDataLists.myRequestsList, and only then is the caller's ResponseListener told with the tag
 * REQ and the text Load. The callback carries no records itself, so the list must be read from
 * AppDataLists or the requests field. sendRequest stores the listener and a request description
 * that both callbacks read, and failures are tagged ERROR and recorded to Crashlytics.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.MyRequestsListBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestListRequester implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = RequestListRequester.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls ignore their Context and return it.
     */
    public static RequestListRequester instance;
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Assigned only when getInstance creates the instance.
     */
    public static AppSession appSession;
    /**
     * Replaced by a fresh list on every reply, so a list already published to AppDataLists is
     * never altered by a later reply.
     */
    public List<MyRequestsListBean> requests;

    public RequestListRequester(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static RequestListRequester getInstance(Context context)
    {
        if (instance == null) {
            instance = new RequestListRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * HTTP failures map to AppConfig messages tagged ERROR, for example 504 to
     * gatewayTimeoutMessage and any unlisted code to serverErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse response = volleyError.networkResponse;
            // Without a network response, or with a null b, the listener gets serverErrorMessage.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;

                if(statusCode == HttpStatus.SC_NOT_FOUND) {
                    listener.onResponse2 ("ERROR", AppConfig.notFoundMessage);
                }
                else if(statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    listener.onResponse2 ("ERROR", AppConfig.genericErrorMessage);
                }
                else if(statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    listener.onResponse2 ("ERROR", AppConfig.maintenanceMessage);
                }
                else if(statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                    listener.onResponse2 ("ERROR", AppConfig.gatewayTimeoutMessage);
                }
                else
                {
                    listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
                }

                if(AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2 ("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            MyRequestsListBean request;
            // Created before the empty check, so an empty reply publishes an empty list instead of
            // leaving the previous requests visible.
            requests = new ArrayList<>();

            // Checked before any parsing, so the literal bodies null, empty and [] reach the ELSE
            // branch rather than the catch block.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppDataLists.myRequestsList = requests;
                listener.onResponse2 ("ELSE", "No Payment Requests");
            } else {
                // A body that is not a JSON array throws here; the catch block reports ERROR and
                // myRequestsList keeps its previous value.
                JSONArray jsonArray= new JSONArray(response);
                // Each element must yield all eight fields through h. If any element fails,
                // nothing is published, though the requests field keeps the beans added before the
                // failure.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    request = new MyRequestsListBean();
                    request.setPrid (jsonObject.getString("prid"));
                    request.setAmt (jsonObject.getString("amt"));
                    request.setPaymentmode (jsonObject.getString("paymentmode"));
                    request.setPaymentmodeid (jsonObject.getString("paymentmodeid"));
                    request.setPaymentinfo (jsonObject.getString("paymentinfo"));
                    request.setTimestamp (jsonObject.getString("timestamp"));
                    request.setType (jsonObject.getString("type"));
                    request.setStatus (jsonObject.getString("status"));
                    requests.add (request);
                }
                // Published before the listener call, so the listener already sees the new list
                // when REQ arrives; for example, a three-element array gives a three-bean list and
                // one REQ callback.
                AppDataLists.myRequestsList = requests;
                listener.onResponse2 ("REQ", "Load");
            }
        }
        catch (Exception ex) {
            listener.onResponse2 ("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Assigned after the request is built but before it is queued, so callbacks see this
        // call's description.
        requestInfo = URL.toString ();
        // Initial timeout 300000 ms; the default single retry with multiplier 1 extends it to
        // 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
