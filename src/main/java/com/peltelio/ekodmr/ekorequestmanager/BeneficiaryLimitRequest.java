/*
 * Queues a parameterised string request on the shared Volley queue and turns the reply into a
 * two-string onResponse2 callback on a ResponseListener. A successful limit reply is unpacked into
 * a new list of EkoDmrRecordItem objects, which is published through AppDataLists. Customer fields
 * from the same reply are written to the static AppSession. Callers get the single instance from
 * getInstance and then call sendRequest. The listener stored there receives whichever of
 * onResponse or onErrorResponse Volley later delivers.
 */
package com.peltelio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ekodmr.ekomodel.EkoDmrRecordItem;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeneficiaryLimitRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BeneficiaryLimitRequest.class.getSimpleName();
    /**
     * Created lazily by getInstance and then reused, so the Context passed on later calls is
     * ignored.
     */
    public static BeneficiaryLimitRequest instance;
    public Context context;
    /**
     * Static and assigned only when the instance is first built, so every caller shares one
     * AppSession tied to the first application Context.
     */
    public static AppSession session;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Replaced with a new list at the start of every onResponse, so a list already published to
     * AppDataLists is never changed by a later reply.
     */
    public List<EkoDmrRecordItem> items;

    public BeneficiaryLimitRequest(Context context){

        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryLimitRequest getInstance(Context context){

        if (instance == null){
            instance = new BeneficiaryLimitRequest(context.getApplicationContext());
            session =new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String sercive_url , Map<String, String> param){

        // Each call overwrites the listener. If two requests overlap, both replies go to the
        // listener registered last.
        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(sercive_url,param, this, this);

        if (AppConfig.featureEnabled){
            Log.e(TAG,sercive_url.toString()+param.toString());
        }

        // The first attempt waits 300000 ms (300 s), and one retry is allowed. With multiplier
        // 1.0, Volley adds timeout × multiplier on retry, so the retry waits 600 s before
        // onErrorResponse fires.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1, 1.0f));

        requestQueue.add(request);
    }


    @Override
    public void onResponse(String response) {


        try {

            items = new ArrayList<>();
            // Bodies equal to "null", "" or "[]" count as no answer and produce ("ELSE", "Server
            // not Responding!").
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("message");
                String response_type = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                    // All three strings must match exactly. This status is then forwarded with the
                    // server message unchanged.
                    if (status.equals("463") && response_type.equals("-1") && response_status_id.equals("1")) {

                                listener.onResponse2(status, remark);


                    } else if (status.equals("0") && response_type.equals("33") && response_status_id.equals("0")) {


                        //Limit Details
                        String hasPipe9 = "false";
                        // The limit entries sit in the nested "data" object. hasPipe9 stays
                        // "false" unless some entry's "pipe" is exactly "9".
                        org.json.JSONObject object = new org.json.JSONObject(jsonObject.getString("data"));
                        org.json.JSONArray array = object.getJSONArray("limit");

                        for (int p = 0; p < array.length(); p++) {

                            org.json.JSONObject object1 = array.getJSONObject(p);

                            // The setters are reused for other keys: is_registered goes to code,
                            // remaining to transactionId, priority to reference, used to amount
                            // and pipe to message. Readers of ekoDmrRecordList must use those
                            // getters.
                            EkoDmrRecordItem item = new EkoDmrRecordItem();
                            item.setCode(object1.getString("is_registered"));
                            item.setTransactionId(object1.getString("remaining"));
                            item.setStatus(object1.getString("status"));
                            item.setReference(object1.getString("priority"));
                            item.setName(object1.getString("name"));
                            item.setAmount(object1.getString("used"));
                            item.setMessage(object1.getString("pipe"));

                            // Example: pipes "2" then "9" give "true"; pipes "2" and "3" leave
                            // "false".
                            if (object1.getString("pipe").equals("9")){

                                hasPipe9 = "true";
                            }

                            items.add(item);
                        }

                        // Published even when "limit" holds no entries, which replaces the
                        // previous list with an empty one.
                        AppDataLists.ekoDmrRecordList = items;

                        //Customer Details
                        String balance = object.getString("balance");
                        String name = object.getString("name");
                        String state = object.getString("state");
                        String customer_id_type = object.getString("customer_id_type");
                        String customer_id = object.getString("customer_id");
                        String state_desc = object.getString("state_desc");
                        String currency = object.getString("currency");
                        String mobile = object.getString("mobile");

                        // Success is reported as "00" with the pipe flag as the message. This runs
                        // before setCustomerId and saveCustomerInfo, so a callback that reads
                        // these from the session runs ahead of this update.
                        listener.onResponse2("00",hasPipe9);
                        session.setCustomerId(customer_id);
                        session.saveCustomerInfo(balance,name,state,customer_id_type,customer_id,state_desc,currency,mobile);

                    } else if (status.equals("0")  && response_type.equals("37")) {


                        org.json.JSONObject c_object = new org.json.JSONObject(jsonObject.getString("data"));
                        String data = c_object.getString("name");

                        // Status "0" with type "37" gives "01" and the "name" entry of data;
                        // response_status_id is not checked on this path.
                        listener.onResponse2("01",data);

                    } else {

                        // Any other combination is forwarded as received. For example, status "0",
                        // type "33" and status id "1" gives ("0", message).
                        listener.onResponse2(status, remark);
                    }


            } else {

                listener.onResponse2("ELSE", "Server not Responding!");
            }
        }catch (Exception e){


            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);

            // Any exception inside the try ends up here, including one thrown by the listener
            // itself. A callback that throws therefore also receives this ("ERROR", ...) call.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled){

                Log.e(TAG,e.toString());
            }
        }

        // Runs after both the normal path and the exception path, and only when
        // AppConfig.featureEnabled is set.
        if (AppConfig.featureEnabled) {

            Log.e(TAG, "Response  :: " + response);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley failure, including a timeout after the retry, maps to the same ("ERROR",
        // connection text) pair. The VolleyError details reach only the log.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {

            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
