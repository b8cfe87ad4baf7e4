/*
 * Requests plans from a server whose reply carries tel, operator, status and a flat records array,
 * and turns each record into a PlanFeature labelled with the operator and tel values, published in
 * PlanStore.planFeatures. It uses the same singleton, stored-callback and error-reporting flow as
 * PlanListLoader: sendRequest stores the listener and request text, then onResponse or
 * onErrorResponse reports through onResponse2.
 */
package com.peltelio.plan.requestplan;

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
import com.peltelio.plan.model.PlanFeature;
import com.peltelio.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperatorPlanLoader implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created on the first getInstance call; the application Context from that call is the one
     * kept.
     */
    public static OperatorPlanLoader instance;
    public static AppSession appSession;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest, so a pending reply goes to whichever callback was registered
     * last.
     */
    public ResponseListener resultListener;
    public Context context;
    public static final String TAG = OperatorPlanLoader.class.getSimpleName();
    public List<PlanFeature> plans;
    public PlanFeature plan;
    public String lastRequest = "blank";

    public OperatorPlanLoader(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OperatorPlanLoader getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorPlanLoader(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors without a network response body are reported as a generic server error and
            // also recorded by the Crashlytics call at the end.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                switch (volleyError.networkResponse.statusCode) {
                    case 404:
                        resultListener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        resultListener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        resultListener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        resultListener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if(AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: "+volleyError.getMessage());
            } else {
                resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            plans = new ArrayList<>();
            // The literal null, an empty body or [] report ELSE and leave PlanStore as it was.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // tel and operator default to empty text; with both missing, every label becomes "
                // (  ) ".
                String tel = jsonObject.has("tel") ? jsonObject.getString("tel") : "";
                String operator = jsonObject.has("operator") ? jsonObject.getString("operator") : "";
                String records = jsonObject.has("records") ? jsonObject.getString("records") : "";
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";

                // A status other than 1 is a failure: nothing is published and FAILED is reported.
                if (status.equals("1")){
                    if (jsonObject.has("records")){
                        // records must be an array or a string holding one; an object makes the
                        // parse throw, and the reply ends in ERROR.
                        JSONArray planArray = new JSONArray(jsonObject.getString("records"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            // rs is required and desc is optional; validity and last_update are
                            // always blank for these plans.
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            // Each plan is labelled with the operator and circle of the number
                            plan = new PlanFeature(rs, desc, "", "", operator+" ( "+tel+" ) ");
                            plans.add(plan);
                        }
                    }
                    // Reached for every status 1 reply that parsed, so PlanStore is replaced even
                    // when the list is empty.
                    PlanStore.planFeatures = plans;
                    resultListener.onResponse2("SUCCESS", "Load");
                } else {
                    resultListener.onResponse2("FAILED", "Data not found!");
                }
            } else {
                resultListener.onResponse2("ELSE", "No Record Found!");
            }
        } catch (Exception ex) {
            // A parse failure reports ERROR and records the request text with the failure type;
            // PlanStore keeps its previous list.
            resultListener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
            if(AppConfig.featureEnabled) Log.e(TAG, ex.toString());
        }
        if(AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Sets the callback before queuing, since both Volley callbacks report through resultListener;
     * params must be non-null because they are turned into text.
     */
    public void sendRequest(ResponseListener callback, String link, Map<String, String> params) {
        resultListener = callback;
        final Request<String> strReq = new ParamStringRequest(link, params, this, this);
        if(AppConfig.featureEnabled) Log.e(TAG, link.toString() + params.toString());
        lastRequest = link.toString();
        // Same 300000 ms timeout with one retry as PlanListLoader, so an unanswered request can
        // take about 15 minutes to fail.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(strReq);
    }

}
