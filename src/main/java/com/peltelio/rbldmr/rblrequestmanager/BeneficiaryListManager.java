/*
 * Fetches the remitter's beneficiaries and publishes them through AppData.transactions. The reply
 * is a JSON object whose "BeneficiaryDetails" holds a "BeneficiaryDetail" array; each element
 * becomes one Beneficiary. The reply's SessionID replaces the one stored in AppSession, and the
 * listener receives "BDL0" with the server message whether or not ResponseCode is "0". sendRequest
 * stores the listener and the request text and queues a ParamStringRequest handled by this
 * instance. HTTP errors are mapped to messages by status code, and every failure is recorded to
 * Crashlytics.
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
import com.peltelio.rbldmr.model.Beneficiary;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeneficiaryListManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BeneficiaryListManager.class.getSimpleName();
    public static BeneficiaryListManager instance;
    public static AppSession appSession;
    public Context context;
    public ResponseListener listener;
    /**
     * Rebuilt per reply; the same list object is what AppData.transactions ends up pointing to.
     */
    public List<Beneficiary> beneficiaries;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public BeneficiaryListManager(Context context) {

        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryListManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            // Only server replies with a body get a status message. Timeouts and lost connections
            // get serverErrorMessage and are journaled below.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                // Example: 404 shows AppConfig.notFoundMessage; an unlisted status such as 502
                // gets serverErrorMessage.
                if (errorCode == 404) {
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (errorCode == 504) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        //filling the below exception for error journaling
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + volleyError.toString())
        );

    }

    @Override
    public void onResponse(String response) {
        String result,sessionId,message;
        try {
            // Emptied first, so a non-zero ResponseCode publishes an empty list rather than the
            // previous one.
            beneficiaries = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                JSONObject json = new JSONObject(response);
                // ResponseCode, SessionID and ResponseMessage are all required; a missing one
                // throws and reports "ERROR".
                result = json.getString("ResponseCode");
                sessionId = json.getString("SessionID");
                message = json.getString("ResponseMessage");
                if (result.equals("0")) {
                    Beneficiary etDto;
                    // Read as a string and parsed again, which works whether the server sends a
                    // nested object or that object encoded as a JSON string. The same holds for
                    // "BeneficiaryDetail" below.
                    JSONObject jsonArr = new JSONObject(json.getString("BeneficiaryDetails"));
                    // Example: {"BeneficiaryDetails":{"BeneficiaryDetail":[{…},{…}]}} yields two
                    // Beneficiary entries. A single object in place of the array throws, and the
                    // whole reply becomes "ERROR".
                    JSONArray jsonT = new JSONArray(jsonArr.getString("BeneficiaryDetail"));
                    for (int i = 0; i < jsonT.length(); i++) {
                        JSONObject json2 = jsonT.getJSONObject(i);
                        etDto = new Beneficiary();


                        // All eleven keys must be present in every element; one missing key
                        // discards the whole list.
                        etDto.setName(json2.getString("Name"));
                        etDto.setBankName(json2.getString("BankName"));
                        etDto.setBankBranch(json2.getString("BankBranch"));
                        etDto.setBankCity(json2.getString("BankCity"));
                        etDto.setBankIfscode(json2.getString("BankIfscode"));
                        etDto.setBankAccountNumber(json2.getString("BankAccountNumber"));
                        etDto.setBeneficiaryType(json2.getString("BeneficiaryType"));
                        etDto.setBeneficiaryCode(json2.getString("BeneficiaryCode"));
                        etDto.setStatus(json2.getString("Status"));
                        etDto.setOrgTransRefNum(json2.getString("OrgTransRefNum"));
                        etDto.setOrgAckNo(json2.getString("OrgAckNo"));

                        beneficiaries.add(etDto);
                    }
                    // The session is saved only after the loop, so a parse failure leaves the
                    // previous session in place.
                    appSession.setRblSession(sessionId);

                    // Published only after every element has parsed, so callers never see a
                    // partial list.
                    AppData.transactions = beneficiaries;

                    listener.onResponse2("BDL0", message);
                } else {
                    // A non-zero code publishes the empty list and still reports "BDL0". The
                    // caller can tell the cases apart only by the list being empty and by the
                    // message text.
                    AppData.transactions = beneficiaries;
                    appSession.setRblSession(sessionId);
                    listener.onResponse2("BDL0", message);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Fixed message on failure; AppData.transactions keeps whatever was published before.
            listener.onResponse2("ERROR", "Something wrong happening!!");

            //filling the below exception for error journaling
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + ex.getClass().getName())
            );

            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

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
        // 300000 ms timeout and one retry at 600000 ms (multiplier 1.0), up to 900000 ms before
        // the error callback.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(pRequest);
    }
}
