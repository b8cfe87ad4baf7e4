/*
 * Sends a remitter query through the shared Volley queue and turns a successful reply into a
 * Profile plus session values. A caller takes the single instance from getInstance and calls
 * sendRequest, which remembers the listener and the request text and queues a ParamStringRequest
 * that reports back to this same object. Volley then calls onResponse or onErrorResponse, and each
 * tells the remembered listener through onResponse2 with a short code (QR0, QR1, ELSE or ERROR)
 * and a message. Only a successful reply stores the Profile in AppData.profile and writes the
 * sender name, limit and gender to the shared AppSession.
 */
package com.peltelio.rbldmr.rblrequestmanager;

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
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.rbldmr.model.Profile;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class RemitterQueryRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * One instance for the whole process, created lazily by getInstance. sessionManager is set at
     * the same moment, so if getInstance has never run, onResponse finds sessionManager null and
     * reports ERROR.
     */
    public static RemitterQueryRequest instance = null;
    public static AppSession sessionManager;
    public static final String TAG = RemitterQueryRequest.class.getSimpleName();
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public Profile model;
    /**
     * The url of the most recent send, attached to every crash report. It
     * reads "blank" until sendRequest has run once.
     */
    public String lastRequest = "blank";

    public RemitterQueryRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and its AppSession, so the application Context passed
     * then is the one kept. Later calls ignore their argument.
     */
    public static RemitterQueryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterQueryRequest(context.getApplicationContext());
            sessionManager = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // The status code is mapped only when a network response and its b are both
            // present. When no reply arrived at all, the listener gets serverErrorMessage.
            if (response != null && response.data != null) {

                int STATUSCODE = error.networkResponse.statusCode;

                // Maps the HTTP status to a configured message; the code is always ERROR. For
                // example, 503 gives maintenanceMessage, while 502 falls through to
                // serverErrorMessage.
                if (STATUSCODE == 404)
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                else if (STATUSCODE == 500)
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                else if (STATUSCODE == 503)
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                else if (STATUSCODE == 504)
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                else
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);

                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs on every error path, after the listener has been told, so each failure is recorded
        // together with the request that caused it.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh Profile for each reply, so values from an earlier reply never carry into
            // this one.
            model = new Profile();
            // The literal text null, an empty body and an empty JSON array all count as no answer
            // and give ELSE without any parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String responsecode = jsonObject.getString("ResponseCode");
                String sessionid = jsonObject.getString("SessionID");
                String responsemessage = jsonObject.getString("ResponseMessage");
                // ResponseCode 0 is the only success value. Any other value, such as 1, goes to
                // QR1 with the server's message.
                if (responsecode.equals("0")) {
                    String sendername = jsonObject.getString("Name");
                    String senderlimit = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    model.setTransactionRefNo( jsonObject.getString("TransactionRefNo"));
                    model.setQueryRefNo( jsonObject.getString("QueryRefNo"));
                    model.setProductCode( jsonObject.getString("ProductCode"));
                    model.setName( jsonObject.getString("Name"));
                    model.setFirstName( jsonObject.getString("FirstName"));
                    model.setMiddleName( jsonObject.getString("MiddleName"));
                    model.setLastName( jsonObject.getString("LastName"));
                    model.setGender( jsonObject.getString("Gender"));
                    model.setMobile( jsonObject.getString("Mobile"));
                    model.setEmail( jsonObject.getString("Email"));
                    model.setAddress1( jsonObject.getString("Address1"));
                    model.setAddress2( jsonObject.getString("Address2"));
                    model.setMotherMaidenName( jsonObject.getString("MotherMaidenName"));
                    model.setCity( jsonObject.getString("City"));
                    model.setState( jsonObject.getString("State"));
                    model.setPinCode( jsonObject.getString("PinCode"));
                    model.setDateOfBirth( jsonObject.getString("DateOfBirth"));
                    model.setTransactionStatus( jsonObject.getString("TransactionStatus"));
                    model.setAvailLimit( jsonObject.getString("AvailLimit"));

                    // Shared state is written before the listener is called, so the listener can
                    // read the new profile, session and sender details straight away.
                    AppData.profile = model;
                    sessionManager.setRblSession(sessionid);
                    sessionManager.setSenderNameAndLimit(sendername, senderlimit);
                    sessionManager.setGender(gender);

                    listener.onResponse2("QR0", responsemessage);
                } else {
                    // The session id is saved on failure too, so the stored session always follows
                    // the latest reply.
                    sessionManager.setRblSession(sessionid);
                    listener.onResponse2("QR1", responsemessage);
                }
            }


        } catch (Exception e) {
            // Any parse or callback exception ends here: the listener gets ERROR, and the raw
            // reply goes to Crashlytics along with the request text.
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * url must be non-null, because it is turned into text for lastRequest even when logging is
     * off. The listener is held in one field, so a second call made before the first
     * reply arrives sends both replies to the second listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString();

        // The first attempt waits up to 300000 ms (five minutes), and one retry is allowed. With
        // multiplier 1.0, Volley adds the current timeout to itself, so the retry waits 600000 ms,
        // which makes 900000 ms in the worst case.
        int socketTimeout = 300000; // milliseconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }
}
