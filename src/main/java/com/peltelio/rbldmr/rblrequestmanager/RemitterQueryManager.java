/*
 * Sends a remitter lookup request through the shared Volley queue and turns a successful JSON
 * reply into a Profile that the rest of the app reads from AppData. sendRequest records the
 * caller's listener and the request text, then queues a ParamStringRequest with this object as
 * both success and error callback. Volley then calls onResponse or onErrorResponse on this same
 * instance. On ResponseCode "0", onResponse fills a fresh Profile, publishes it, writes the
 * session ID, sender name, limit and gender into the shared AppSession, and reports "QR0". Other
 * outcomes are only logged or recorded to Crashlytics and are not passed to the listener.
 */
package com.peltelio.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.rbldmr.model.Profile;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class RemitterQueryManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RemitterQueryManager.class.getSimpleName();
    /**
     * Single shared instance. It keeps the application Context from the first getInstance call, and
     * Contexts passed in later calls are ignored.
     */
    public static RemitterQueryManager instance;
    /**
     * Set only inside getInstance, so onResponse depends on the instance having been obtained that
     * way before any reply arrives.
     */
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Profile remitterData;
    /**
     * Text of the latest request (its url), attached to Crashlytics reports. Every
     * sendRequest overwrites it, so when requests overlap, a report carries the newest request's
     * text rather than the one that failed.
     */
    public String lastRequest = "blank";

    public RemitterQueryManager(Context context) {

        this.context = context;
        // The queue comes from VolleyProvider, so this manager's requests go into the same queue
        // as those of the other managers built the same way.
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the instance and the AppSession on the first call. Every later call returns
     * that same object whatever Context is passed.
     */
    public static RemitterQueryManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterQueryManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        String result, sender, avail_limit, message, gender, sessionId;
        try {
            //to initilize
            remitterData = new Profile();
            JSONObject json = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                // getString throws when a key is absent, which sends the whole reply to the catch
                // block. A success therefore needs ResponseCode, SessionID, ResponseMessage and
                // all 19 profile keys below.
                result = json.getString("ResponseCode");
                sessionId = json.getString("SessionID");
                message = json.getString("ResponseMessage");
                if (result.equals("0")) {
                    sender = json.getString("Name");
                    avail_limit = json.getString("AvailLimit");
                    gender = json.getString("Gender");

                    remitterData.setTransactionRefNo(json.getString("TransactionRefNo"));
                    remitterData.setQueryRefNo(json.getString("QueryRefNo"));
                    remitterData.setProductCode(json.getString("ProductCode"));
                    remitterData.setName(json.getString("Name"));
                    remitterData.setFirstName(json.getString("FirstName"));
                    remitterData.setMiddleName(json.getString("MiddleName"));
                    remitterData.setLastName(json.getString("LastName"));
                    remitterData.setGender(json.getString("Gender"));
                    remitterData.setMobile(json.getString("Mobile"));
                    remitterData.setEmail(json.getString("Email"));
                    remitterData.setAddress1(json.getString("Address1"));
                    remitterData.setAddress2(json.getString("Address2"));
                    remitterData.setMotherMaidenName(json.getString("MotherMaidenName"));
                    remitterData.setCity(json.getString("City"));
                    remitterData.setState(json.getString("State"));
                    remitterData.setPinCode(json.getString("PinCode"));
                    remitterData.setDateOfBirth(json.getString("DateOfBirth"));
                    remitterData.setTransactionStatus(json.getString("TransactionStatus"));
                    remitterData.setAvailLimit(json.getString("AvailLimit"));

                    // Published globally before the listener is called, so the "QR0" handler can
                    // read AppData.profile at once.
                    AppData.profile = remitterData;

                    // The reply's SessionID replaces the stored one together with the name, limit
                    // and gender, so all four AppSession values come from the same reply.
                    appSession.setRblSession(sessionId);
                    appSession.setSenderNameAndLimit(sender, avail_limit);
                    appSession.setGender(gender);

                    // "QR0" signals that the profile and session values are in place; the message
                    // is the server's ResponseMessage.
                    listener.onResponse2("QR0", message);

                }
            }


        } catch (Exception ex) {

            //filling the below exception for error journaling
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + ex.getClass().getName())
            );

            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            // The raw reply is logged after both the success path and the failure path whenever
            // AppConfig.featureEnabled is set.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Must run before any reply can be handled, because it sets the listener the handlers report
     * to. A second call replaces the listener for any request still in flight.
     */
    public void sendRequest(ResponseListener listener,
                            String url,
                            Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest pRequest = new ParamStringRequest(url,
                params, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString();
        // Volley's policy with a 300000 ms timeout, one retry and multiplier 1.0. The retry's
        // timeout grows by timeout × multiplier to 600000 ms, so one call can wait up to 900000 ms
        // in total.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }

    /**
     * Only journals the failure with the last request text. Unlike some sibling managers, it maps
     * no status codes and does not call the listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        //filling the below exception for error journaling
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString())
        );
    }
}
