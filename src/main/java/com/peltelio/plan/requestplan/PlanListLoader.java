/*
 * Fetches plan listings over Volley and flattens the category-keyed JSON reply into one list of
 * PlanFeature objects, which it publishes in PlanStore.planFeatures. Callers get the single
 * instance from getInstance and call sendRequest. That call stores the callback and the request
 * text in fields, then queues a ParamStringRequest whose success and error callbacks are this
 * object. onResponse or onErrorResponse later reports to the stored ResponseListener through
 * onResponse2, passing a status word (SUCCESS, FAILED, ELSE or ERROR) and a message. Because the
 * listener, request text and parsed list are instance fields, each new sendRequest changes where
 * the next reply is reported.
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

/**
 * Implements both Volley listener interfaces, so one object receives every outcome of the requests
 * it queues.
 */
public class PlanListLoader implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created lazily by getInstance and never cleared, so it lasts for the rest of the process.
     */
    public static PlanListLoader instance;
    public static AppSession appSession;
    public RequestQueue requestQueue;
    /**
     * Overwritten by every sendRequest, so replies to requests still pending are delivered to the
     * newest callback.
     */
    public ResponseListener resultListener;
    public Context context;
    public static final String TAG = PlanListLoader.class.getSimpleName();
    /**
     * Replaced by a fresh list at the start of every onResponse; on success this same list object
     * is handed to PlanStore.
     */
    public List<PlanFeature> plans;
    public PlanFeature plan;
    /**
     * Link of the latest request, attached to Crashlytics reports; holds "blank" until
     * the first sendRequest.
     */
    public String lastRequest = "blank";

    public PlanListLoader(Context context) {
        this.context = context;
        // Takes the request queue from VolleyProvider rather than building one for each loader.
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application Context is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static PlanListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PlanListLoader(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors that carry a network response with data are mapped by status code; an error
            // without one, such as a timeout, is reported with the generic server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Maps the HTTP status to a message: 404, 500, 503 and 504 each have their own
                // AppConfig text, and any other code, for example 401, gets serverErrorMessage.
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
            // Any exception while reporting falls back to the generic server error message.
            e.printStackTrace();
            resultListener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, whether or not the listener was called, so each failure is
        // recorded together with the request that caused it.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            plans = new ArrayList<>();
            // The literal text null, an empty body or an empty array are reported as ELSE, and
            // PlanStore is left untouched.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String records = jsonObject.has("records") ? jsonObject.getString("records") : "";
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                // The status must equal the text 1 exactly; a missing status defaults to empty
                // text and takes the FAILED branch.
                if (status.equals("1")){
                    // Plans are grouped by category key inside "records"
                    JSONObject planObject = new JSONObject(jsonObject.getString("records"));

                    // Categories are read in this fixed order, so the flat list holds all FULLTT
                    // entries first, then TOPUP, 3G/4G, RATE CUTTER, SMS, Romaing, COMBO and FRC;
                    // keys outside this set are ignored, and a missing key adds nothing.
                    if (planObject.has("FULLTT")){
                        // The value is read as text and parsed again, so this works whether the
                        // server sends an array or a string that holds one.
                        JSONArray planArray = new JSONArray(planObject.getString("FULLTT"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            // rs is required: if it is missing, getString throws, the whole parse
                            // stops and the reply ends in the ERROR branch. desc, validity and
                            // last_update default to an empty string.
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            // For example, {"rs":"10","desc":"D"} under FULLTT becomes
                            // PlanFeature("10", "D", "", "", "FULLTT"), with the category key as
                            // the last argument.
                            plan = new PlanFeature(rs, desc, validity, last_update, "FULLTT");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("TOPUP")){
                        JSONArray planArray = new JSONArray(planObject.getString("TOPUP"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "TOPUP");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("3G/4G")){
                        JSONArray planArray = new JSONArray(planObject.getString("3G/4G"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "3G/4G");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("RATE CUTTER")){
                        JSONArray planArray = new JSONArray(planObject.getString("RATE CUTTER"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "RATE CUTTER");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("SMS")){
                        JSONArray planArray = new JSONArray(planObject.getString("SMS"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "SMS");
                            plans.add(plan);
                        }
                    }
                    // The key is matched exactly as Romaing, and that same text is stored as the
                    // category.
                    if (planObject.has("Romaing")){
                        JSONArray planArray = new JSONArray(planObject.getString("Romaing"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "Romaing");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("COMBO")){
                        JSONArray planArray = new JSONArray(planObject.getString("COMBO"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "COMBO");
                            plans.add(plan);
                        }
                    }
                    if (planObject.has("FRC")){
                        JSONArray planArray = new JSONArray(planObject.getString("FRC"));

                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject object = planArray.getJSONObject(j);
                            String rs = object.getString("rs");
                            String desc = object.has("desc") ? object.getString("desc") : "";
                            String validity = object.has("validity") ? object.getString("validity") : "";
                            String last_update = object.has("last_update") ? object.getString("last_update") : "";
                            plan = new PlanFeature(rs, desc, validity, last_update, "FRC");
                            plans.add(plan);
                        }
                    }
                    // Published only after every category has parsed, so a failure partway through
                    // leaves the previous PlanStore list in place.
                    PlanStore.planFeatures = plans;
                    resultListener.onResponse2("SUCCESS", "Load");
                } else {
                    // A status other than 1 replaces the PlanStore list with the empty list
                    // created at the top before FAILED is reported.
                    PlanStore.planFeatures = plans;
                    resultListener.onResponse2("FAILED", "Data not found!");
                }
            } else {
                resultListener.onResponse2("ELSE", "No Record Found!");
            }
        } catch (Exception ex) {
            // Any parse failure reports ERROR, and the failure type is recorded with lastRequest
            // so the failed request can be seen later.
            resultListener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
            if(AppConfig.featureEnabled) Log.e(TAG, ex.toString());
        }
        // Logs every reply when featureEnabled; this happens after the listener has already been
        // called.
        if(AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Must run before any reply is expected, because it sets the resultListener that both
     * callbacks use; params must be non-null since they are turned into text for logging and for
     * lastRequest.
     */
    public void sendRequest(ResponseListener callback, String link, Map<String, String> params) {
        resultListener = callback;
        final Request<String> strReq = new ParamStringRequest(link, params, this, this);
        if(AppConfig.featureEnabled) Log.e(TAG, link.toString() + params.toString());
        lastRequest = link.toString();
        // First attempt times out at 300000 ms and one retry is allowed; with a multiplier of 1.0,
        // Volley doubles the retry's timeout to 600000 ms, so a silent server can hold a request
        // for about 15 minutes before onErrorResponse runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(strReq);
    }

}
