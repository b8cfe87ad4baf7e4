/*
 * Sends a parameterised string request through the app's shared Volley queue and turns the JSON
 * reply into DthConnectionItem objects, published as AppDataLists.dthConnectionList. The outcome
 * goes to onResponse2 on the ResponseListener from the latest sendRequest: "PLAN" with the text
 * "null" on success, or "ERROR" with a user-facing message. One shared instance serves all
 * callers, so listener and lastRequest always belong to the most recent send. Every failure path
 * records a Crashlytics exception labelled with lastRequest.
 */
package com.peltelio.dthconnrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.dthconnmodel.DthConnectionItem;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthConnRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthConnRequestManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so the application Context of
     * the first call is the one used for the queue lookup.
     */
    public static DthConnRequestManager instance;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    /**
     * Built only together with the first instance; later getInstance calls leave it unchanged.
     */
    public static AppSession sessionManager;
    public List<DthConnectionItem> services;
    /**
     * URL of the latest send, prefixed to every Crashlytics report; holds
     * "blank" until the first send.
     */
    public String lastRequest = "blank";


    public static DthConnRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new DthConnRequestManager(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    public DthConnRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // Every Volley failure, whatever its cause, reaches the caller as this same connectivity
        // message.
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // A fresh list per reply, so items from an earlier reply never mix in; the shared list
            // is replaced only on the success path below.
            services = new ArrayList<>();
            // The literal text "null", an empty body and "[]" all count as no data and end in the
            // "Server not Responding!" error.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String name = "";
                String description = "";
                String planCode = "";
                // Defaults to empty array text, so a reply without sub_services parses to zero
                // items and still reports "PLAN".
                String subServices = "[]";

                JSONObject mainJson = new JSONObject(response);

                if (mainJson.has("name")) {
                    name = mainJson.getString("name");
                }

                if (mainJson.has("description_api")) {
                    description = mainJson.getString("description_api");
                }

                if (mainJson.has("code")) {
                    planCode = mainJson.getString("code");
                }

                if (mainJson.has("type")) {
                    String type = mainJson.getString("type");
                }

                if (mainJson.has("sub_services")) {
                    subServices = mainJson.getString("sub_services");
                }

                // sub_services arrives as JSON text, so it is parsed a second time as its own
                // array; one item is built per element.
                JSONArray sub = new JSONArray(subServices);
                for (int a = 0; a < sub.length(); a++) {
                    JSONObject obj = sub.getJSONObject(a);

                    String serviceName = obj.getString("name");
                    String subProduct = obj.getString("sub_product");
                    String productDescription = obj.getString("description");
                    String packageKey = obj.getString("package_key");
                    String parentName = obj.getString("parent_name");
                    String amount = obj.getString("amount");

                    DthConnectionItem item = new DthConnectionItem();

                    item.setBoxName(serviceName);
                    item.setBoxDesc(subProduct);
                    item.setPackDesc(productDescription);
                    item.setPlanId(packageKey);
                    item.setParentName(parentName);
                    item.setAmount(amount);

                    services.add(item);
                }

                // Published only after the whole loop, so an exception on any element leaves the
                // previous shared list in place.
                AppDataLists.dthConnectionList = services;

                listener.onResponse2("PLAN", "null");

            } else {
                listener.onResponse2("ERROR", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception e) {
            // Any parse or field failure ends here; the exception type, not the raw response, is
            // what goes to Crashlytics.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after both branches, so with logging on every raw reply is logged, failed ones
        // included.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {

        // Stored before the request is queued because both callbacks read this field; a second
        // send before the first answers redirects both replies to the newer listener.
        this.listener = listener;

        lastRequest = url.toString();

        // This instance acts as both the success and the error listener.
        Request<String> stringRequest = new ParamStringRequest(url, params, DthConnRequestManager.this, DthConnRequestManager.this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, url + params.toString());
        }

        // Volley DefaultRetryPolicy arguments: a 300000 ms (five minute) timeout, one retry, and
        // backoff multiplier 1, which grows the retry's timeout to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000, 1,
                1));
        requestQueue.add(stringRequest);
    }

}
