/*
 * Parses a three-level JSON array, from provider type to providers to optional slabs, into
 * Commission, DataOuter and Slab objects. The finished list is published in
 * AppDataLists.commissionList, and then the listener is told with the tag "COMM". sendRequest
 * stores the listener and request description on the shared static instance, and onResponse or
 * onErrorResponse reads them when Volley replies. Failures report "ERROR" and are recorded in
 * Crashlytics.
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
import com.peltelio.model.Commission;
import com.peltelio.model.DataOuter;
import com.peltelio.model.Slab;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the commission list and stores it in {@link AppDataLists}.
 */

public class CommissionRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CommissionRequester.class.getSimpleName();
    public Context context;
    public static AppSession appSession;
    public static CommissionRequester instance;
    public RequestQueue requestQueue;
    public List<DataOuter> dataOuters;
    public List<Commission> commissions;
    public List<Slab> slabs;
    public ResponseListener listener;
    /**
     * Holds the URL and parameter names of the latest request, and is used only in Crashlytics
     * records.
     */
    public String requestInfo = "blank";

    public CommissionRequester(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static CommissionRequester getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response or body, for example on a timeout, the listener gets
            // serverErrorMessage.
            if (networkResponse != null && networkResponse.data != null) {
                // 404, 500, 503 and 504 map to their own AppConfig messages, and any other status
                // maps to serverErrorMessage.
                if (networkResponse.statusCode == 404) {
                    listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // All three lists are replaced with new ones on every reply, so nothing parsed from an
            // earlier reply carries over.
            commissions = new ArrayList<>();
            dataOuters = new ArrayList<>();
            slabs = new ArrayList<>();
            // The check runs before parsing, so an empty array [] is reported as ("ERROR","Server
            // not Responding!") and commissionList keeps its old value.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ERROR","Server not Responding!");
            } else {

                // The response is a bare array; wrap it in an object under "listview"
                String respon = "{\"listview\":" + response + "}";
                // After wrapping, [{"providertype":"A",...}] becomes
                // {"listview":[{"providertype":"A",...}]}. A body that is an object rather than an
                // array fails at getJSONArray and ends in the catch.
                StringBuffer sbMain = new StringBuffer(respon);

                JSONObject jsmain = new JSONObject(sbMain.toString());

                JSONArray jsarr = jsmain.getJSONArray("listview");

                for (int i=0;i<jsarr.length();i++) {

                    JSONObject js = jsarr.getJSONObject(i);

                    Commission commission = new Commission();
                    commission.setProvidertype(js.getString("providertype"));
                    commission.setIcon(js.getString("icon"));
                    commission.setProviderscount(js.getInt("providerscount"));

                    // Every provider type must carry a data array, or the whole parse fails.
                    JSONArray jsinner = js.getJSONArray("data");

                    for (int j=0;j<jsinner.length();j++) {

                        JSONObject jssub = jsinner.getJSONObject(j);

                        DataOuter dataOuter = new DataOuter();
                        dataOuter.setProvidername(jssub.getString("providername"));
                        dataOuter.setProvidercode(jssub.getString("providercode"));
                        dataOuter.setIspercent(jssub.getBoolean("ispercent"));
                        dataOuter.setCommission(jssub.getString("commission"));
                        dataOuter.setIsslab(jssub.getBoolean("isslab"));
                        // slabcount is stored as given, and the slab loop below goes by the
                        // array's real length instead.
                        dataOuter.setSlabcount(jssub.getInt("slabcount"));
                        // The slab key is read only when isslab is true, and then it must be
                        // present. When isslab is false, a missing slab array is fine.
                        if (jssub.getBoolean("isslab")) {
                            JSONArray jssub1 = jssub.getJSONArray("slab");
                            for (int k=0;k<jssub1.length();k++) {
                                JSONObject jssub2 = jssub1.getJSONObject(k);
                                Slab slab = new Slab();
                                slab.setMin(jssub2.getInt("min"));
                                slab.setMax(jssub2.getInt("max"));
                                slab.setIspercent(jssub2.getBoolean("ispercent"));
                                slab.setCommission(jssub2.getString("commission"));
                                // slabs is created once per reply, not per provider, so slabs from
                                // every slab-bearing provider are appended to the same list.
                                slabs.add(slab);
                                dataOuter.setSlab(slabs);
                            }
                        }
                        // dataOuters is likewise one list for the whole reply, appended to across
                        // all provider types.
                        dataOuters.add(dataOuter);
                        commission.setData(dataOuters);
                    }
                    commissions.add(commission);
                }
                // The list is published only after the whole array parses. Any exception leaves
                // the previous commissionList in place.
                AppDataLists.commissionList = commissions;
                // The message is the text "null", not a null reference. The data itself is read
                // from AppDataLists.commissionList.
                listener.onResponse2("COMM","null");
            }
        } catch (Exception e) {
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " "+e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    /**
     * Queues the commission request. The reply is parsed by onResponse, and failures are mapped in
     * onErrorResponse.
     */
    public void sendRequest(ResponseListener listener1, String url, Map<String, String> params) {
        // viewBillList is cleared on every send, before the request is queued, whether or not the
        // request later succeeds.
        AppDataLists.viewBillList = null;
        listener = listener1;
        final Request<String> request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString() + params.keySet().toString();
        // One retry is allowed, so the 300000 ms timeout becomes 600000 ms on the second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }
}
