/*
 * Sends a request through the shared Volley queue, turns the JSON reply into PlanItem objects and
 * publishes them to PlanStore.planItems before notifying the ResponseListener via onResponse2. One
 * instance from getInstance serves as both the success and the error callback, and sendRequest
 * must run first so listener and lastRequest are set. A usable reply is an object with status "1"
 * and a records object holding "Plan" and "Add-On Pack" arrays. The listener receives SUCCESS with
 * "Load" rather than the data, so callers read the list from PlanStore afterwards.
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
import com.peltelio.plan.model.PlanItem;
import com.peltelio.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PlanListRequest.class.getSimpleName();

    public ResponseListener listener;
    public String lastRequest = "blank";
    public static AppSession appSession;

    public static PlanListRequest instance;
    public RequestQueue requestQueue;
    public Context context;

    /**
     * Rebuilt from scratch on every response and then handed to PlanStore by reference.
     */
    public List<PlanItem> items;
    /**
     * After a parse, holds the last item built, which is the final entry of the last section read.
     */
    public PlanItem currentItem;


    public PlanListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application Context is kept for the queue; later contexts are ignored.
     */
    public static PlanListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlanListRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Without response data the listener gets the generic server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int statusCode = volleyError.networkResponse.statusCode;
                if (statusCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            items = new ArrayList<>();
            // The literal "null", an empty body or "[]" means no data; a null reference throws and
            // is reported as ERROR.
            if ("null".equals(response) || response.equals("") || "[]".equals(response)) {
                listener.onResponse2("ELSE", "No Record Found!");
            } else {
                JSONObject jData = new JSONObject(response);
                if (jData.has("records")) {
                    jData.getString("records");
                }
                // Stays empty when the reply has no status field, so parsing is skipped.
                String status = "";
                if (jData.has("status")) {
                    status = jData.getString("status");
                }
                // For any status other than "1", nothing is published and FAILED is sent.
                if (status.equals("1")) {
                    // Records is read as text and parsed again; if the key is missing or not
                    // object text, this throws and ends as ERROR.
                    JSONObject recordsData = new JSONObject(jData.getString("records"));
                    if (recordsData.has("Plan")) {
                        // Plan entries are added in reply order, all before any Add-On Pack
                        // entries.
                        JSONArray jArray = new JSONArray(recordsData.getString("Plan"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            // Each rate defaults to "0" when "rs" or its period key is absent.
                            String one_month = "0";
                            String three_month = "0";
                            String six_month = "0";
                            String one_year = "0";
                            if (obj.has("rs")) {
                                // For example, rs {"1 MONTHS":"199","1 YEAR":"1999"} gives rates
                                // "199", "0", "0", "1999" for one, three, six months and one year.
                                JSONObject rs = new JSONObject(obj.getString("rs"));
                                if (rs.has("1 MONTHS")) {
                                    one_month = rs.getString("1 MONTHS");
                                }
                                if (rs.has("3 MONTHS")) {
                                    three_month = rs.getString("3 MONTHS");
                                }
                                if (rs.has("6 MONTHS")) {
                                    six_month = rs.getString("6 MONTHS");
                                }
                                if (rs.has("1 YEAR")) {
                                    one_year = rs.getString("1 YEAR");
                                }
                            }
                            // Missing text fields become empty strings rather than null.
                            String desc = "";
                            if (obj.has("desc")) {
                                desc = obj.getString("desc");
                            }

                            String pplan_name = "";
                            if (obj.has("plan_name")) {
                                pplan_name = obj.getString("plan_name");
                            }
                            String lastupdate = "";
                            if (obj.has("last_update")) {
                                lastupdate = obj.getString("last_update");
                            }

                            // The type argument marks which section the item came from.
                            PlanItem newItem = new PlanItem(one_month, three_month, six_month, one_year, desc, pplan_name, lastupdate, "Plan");
                            currentItem = newItem;
                            items.add(currentItem);
                        }
                    }
                    // Same per-entry parsing as the Plan section, with the same "0" and
                    // empty-string defaults.
                    if (recordsData.has("Add-On Pack")) {
                        JSONArray jArray = new JSONArray(recordsData.getString("Add-On Pack"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            String one_month = "0";
                            String three_month = "0";
                            String six_month = "0";
                            String one_year = "0";
                            if (obj.has("rs")) {
                                JSONObject rs = new JSONObject(obj.getString("rs"));
                                if (rs.has("1 MONTHS")) {
                                    one_month = rs.getString("1 MONTHS");
                                }
                                if (rs.has("3 MONTHS")) {
                                    three_month = rs.getString("3 MONTHS");
                                }
                                if (rs.has("6 MONTHS")) {
                                    six_month = rs.getString("6 MONTHS");
                                }
                                if (rs.has("1 YEAR")) {
                                    one_year = rs.getString("1 YEAR");
                                }
                            }
                            String desc = "";
                            if (obj.has("desc")) {
                                desc = obj.getString("desc");
                            }
                            String pplan_name = "";
                            if (obj.has("plan_name")) {
                                pplan_name = obj.getString("plan_name");
                            }
                            String lastupdate = "";
                            if (obj.has("last_update")) {
                                lastupdate = obj.getString("last_update");
                            }

                            // Tagged "Add-On Pack", matching the key this array was read from.
                            PlanItem newItem = new PlanItem(one_month, three_month, six_month, one_year, desc, pplan_name, lastupdate, "Add-On Pack");
                            currentItem = newItem;
                            items.add(currentItem);
                        }
                    }
                }
                // Reached only when every entry parsed, because any exception above skips this
                // line and leaves the previous PlanStore.planItems in place.
                if (status.equals("1")) {
                    PlanStore.planItems = items;
                    // Only the fixed word "Load" is sent; the parsed data lives in PlanStore.
                    listener.onResponse2("SUCCESS", "Load");
                } else {
                    listener.onResponse2("FAILED", "Data not found!");
                }
            }
        } catch (Exception e) {
            // Parsing stopped partway, so nothing is published and only this error reaches the
            // listener.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        // Replaces the single listener, so a reply to an earlier pending request is delivered here
        // too.
        this.listener = listener;
        Request<String> volleyRequest = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // 300000 ms initial timeout, one retry, backoff multiplier 1.0.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(volleyRequest);
    }
}
