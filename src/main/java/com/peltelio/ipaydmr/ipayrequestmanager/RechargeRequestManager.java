/*
 * Sends recharge requests through a shared Volley queue and turns each reply into a RechargeBean
 * for the caller's TransactionResultListener. sendRequest stores the caller's listener and a
 * second listener taken from AppConfig.thirdListener, records the request text, and queues a
 * ParamStringRequest whose success and failure callbacks return to this same object. onResponse
 * parses the reply and notifies both listeners. onErrorResponse maps HTTP status codes to
 * AppConfig messages and reports every failure to Crashlytics together with the last request. The
 * instance is a process-wide singleton, so the listeners and lastRequest always belong to the most
 * recent sendRequest.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class RechargeRequestManager implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created once by getInstance and reused for every later call, whatever Context is passed
     * then.
     */
    public static RechargeRequestManager instance ;

    public Context context;
    public RequestQueue requestQueue;
    public TransactionResultListener responseListener;
    public BalanceListener rechargeListener;
    public RechargeBean rechargeBean;
    /**
     * Static and set only when the singleton is first built, so it always wraps the first
     * application Context given to getInstance.
     */
    public static AppSession appSession;
    /**
     * Holds the URL of the most recent sendRequest, so Crashlytics reports show
     * which call failed; it stays "blank" until the first send.
     */
    public String lastRequest = "blank";
    public static final String TAG = RechargeRequestManager.class.getSimpleName();

    public static RechargeRequestManager getInstance(Context context) {
        // Later calls skip this block, so their context argument is ignored.
        if (instance == null) {
            instance = new RechargeRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }

    public RechargeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }
    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // Failures that carry an HTTP response with a body are mapped by status code; an error
            // without a response or body reports serverErrorMessage.
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    int statusCode = error.networkResponse.statusCode;

                    // Example: a 503 reply selects AppConfig.maintenanceMessage, and an unlisted
                    // code such as 401 falls to serverErrorMessage; the first argument is always
                    // "ERROR" and no bean is passed.
                    if (statusCode == 404) {
                        responseListener.onRechargeResult("ERROR", AppConfig.notFoundMessage, null);
                    }
                    else if (statusCode == 500) {
                        responseListener.onRechargeResult("ERROR", AppConfig.genericErrorMessage, null);
                    }
                    else if (statusCode == 503) {
                        responseListener.onRechargeResult("ERROR", AppConfig.maintenanceMessage, null);
                    }
                    else if (statusCode == 504) {
                        responseListener.onRechargeResult("ERROR", AppConfig.gatewayTimeoutMessage, null);
                    }
                    else {
                        responseListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
                    }

                    if (AppConfig.featureEnabled)
                        Log.e(String.valueOf(TAG), "onErrorResponse  :: " + error.getMessage());

                }
                else {
                    responseListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
                }
            }
            else {
                responseListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            responseListener.onRechargeResult("ERROR", AppConfig.serverErrorMessage, null);
        }

        // Runs for every error, including those with no response, and pairs the last request text
        // with the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }
    @Override
    public void onResponse(String response) {

        try {
            // The literal text "null", an empty body and an empty array count as no reply and give
            // "ELSE" without parsing.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                // The response is a single object; wrap it so it can be read as an array
                StringBuffer buffer = new StringBuffer("[" + response + "]");

                JSONObject jObject;
                JSONArray jsonArray = new JSONArray(buffer.toString());

                // A new bean is made for each reply, so a listener holding an earlier bean does
                // not see these values.
                rechargeBean =  new RechargeBean();

                // Every element writes into the same bean, so only the last element's values
                // survive; a single object makes the loop run once.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jObject = jsonArray.getJSONObject(i);
                    rechargeBean.setReqid(jObject.getString("reqid"));
                    rechargeBean.setStatus(jObject.getString("status"));
                    rechargeBean.setRemark(jObject.getString("remark"));
                    rechargeBean.setBalance(jObject.getString("balance"));
                    rechargeBean.setMn(jObject.getString("mn"));
                    rechargeBean.setField1(jObject.getString("field1"));
                    rechargeBean.setEc(jObject.getString("ec"));

                }

                // The caller is told first, with code "RVB0", the reply's status text and the
                // bean; the second listener then gets the session, the same bean and the fixed
                // arguments "1" and "2".
                responseListener.onRechargeResult("RVB0",rechargeBean.getStatus(),rechargeBean);
                if (rechargeListener!=null) {
                    rechargeListener.onRecharge(appSession, rechargeBean,"1","2");
                }


            }
            else {
                responseListener.onRechargeResult("ELSE", "Server not Responding!", null);
            }

        } catch (Exception e) {

            responseListener.onRechargeResult("ERROR", "Something wrong happening!!", null);

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));

            if (AppConfig.featureEnabled)
                Log.e(String.valueOf(TAG), e.toString());
        }

        // Placed after both branches, so the raw reply is logged whether or not parsing succeeded.
        if (AppConfig.featureEnabled)
            Log.e(String.valueOf(TAG), "Response  :: " + response);
    }

    public void sendRequest(TransactionResultListener listener, String url, Map<String, String> params){
        // Replaces the listeners of any earlier call, so a reply to a request still in flight goes
        // to these new listeners.
        responseListener = listener;
        // Read at send time; a null value here skips the second notification for this request.
        rechargeListener= AppConfig.thirdListener;

        Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(String.valueOf(TAG), url.toString() + params.toString());

        lastRequest = url.toString();
        // Volley timeout of 300000 ms with no retry, so the transfer is sent only once and one
        // request can take about 5 minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(request);
    }
}
