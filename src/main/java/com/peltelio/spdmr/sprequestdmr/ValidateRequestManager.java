/*
 * Sends a validation request through the shared Volley queue and turns a SUCCESS reply into a
 * TransferResponse stored in AppDataLists.spdmrTransferHolder before notifying the
 * ResponseListener. sendRequest records the listener and the URL text, then queues
 * a ParamStringRequest that calls back into this object. onResponse reads status and remark, then
 * copies fields from the optional MoneyRemittance, Beneficiary and BankDetail sections of the
 * nested json object into the model. HTTP failures are mapped to AppConfig messages under the code
 * ERROR. One shared instance holds listener, lastRequest and transferModel for the most recent
 * call.
 */
package com.peltelio.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.spdmr.transfermodel.TransferResponse;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class ValidateRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = ValidateRequestManager.class.getSimpleName();
    public static ValidateRequestManager instance;
    public static AppSession appSession;
    public TransferResponse transferModel;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public ValidateRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call decides the application context and creates appSession; every later call
     * returns that same object.
     */
    public static ValidateRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValidateRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Status messages are picked only when the error carries an HTTP response with a body;
            // other failures get serverErrorMessage and reach Crashlytics.
            if (response != null && response.data != null) {
                int errorCode = error.networkResponse.statusCode;

                if(errorCode == 404){
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                }else if(errorCode == 500){
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                }else if(errorCode == 503){
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                }else if(errorCode == 504){
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                }else{
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }

                if (AppConfig.featureEnabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));

    }


    @Override
    public void onResponse(String responseStr) {
        try {
            // A new model for each reply, so fields from an earlier response never carry over;
            // sections absent from this reply stay unset.
            this.transferModel = new TransferResponse();
            // Parsing before the emptiness checks means empty text or a JSON array throws here,
            // and the catch block reports it as ERROR.
            JSONObject jsonResponse = new JSONObject(responseStr);
            if (!responseStr.equals("null") && !responseStr.equals("") && !responseStr.equals("[]")) {
                String status = jsonResponse.getString("status");
                String remark = jsonResponse.getString("remark");
                if(status.equals("SUCCESS")){
                    // Each section is read only when its text form is not the string null, so a
                    // JSON null there skips it, while a missing key throws and ends in the catch
                    // block.
                    if(!jsonResponse.getString("json").equals("null")) {
                        JSONObject json = jsonResponse.getJSONObject("json");
                        if(!json.getString("MoneyRemittance").equals("null")) {
                            JSONObject moneyRemittance = json.getJSONObject("MoneyRemittance");
                            transferModel.setMessage(moneyRemittance.getString("Message"));
                        }
                        if(!json.getString("Beneficiary").equals("null")) {
                            JSONObject beneficiary = json.getJSONObject("Beneficiary");
                            // Beneficiary fields go into model slots with other names: the name
                            // goes to txnId, the account number to orderId and the IFSC to refId;
                            // readers of the holder must use this mapping.
                            transferModel.setTxnId(beneficiary.getString("BeneficiaryName"));
                            transferModel.setOrderId(beneficiary.getString("AccountNo"));
                            transferModel.setRefId(beneficiary.getString("IFSC"));
                        }
                        if(!json.getString("BankDetail").equals("null")) {
                            JSONObject bankDetail = json.getJSONObject("BankDetail");
                            // Bank detail fields likewise go into other slots: bank name to
                            // bankRef, branch to amount, address to timestamp, state to balance
                            // and city to operatorId.
                            transferModel.setBankRef(bankDetail.getString("BankName"));
                            transferModel.setAmount(bankDetail.getString("BranchName"));
                            transferModel.setTimestamp(bankDetail.getString("Address"));
                            transferModel.setBalance(bankDetail.getString("State"));
                            transferModel.setOperatorId(bankDetail.getString("City"));
                        }
                    }
                    // Stored before the listener call so the listener can read the holder at once.
                    // If any read above throws, this line is skipped and the holder keeps its
                    // previous model.
                    AppDataLists.spdmrTransferHolder = this.transferModel;
                    // SUCCESS is reported as code 101 with the remark, while any other status
                    // text, for example FAILED, becomes the code itself.
                    listener.onResponse2("101", remark);
                }else {
                    listener.onResponse2(status, remark);
                }
            } else {
                // Unlike the other request classes, the raw body is passed as the message here.
                listener.onResponse2("ELSE", responseStr);
            }

        } catch (Exception e) {
            listener.onResponse2("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.featureEnabled) Log.e(TAG, "Response  :: " + responseStr);
    }


    /*======================================Api HIT========================================*/

    public void sendRequest(ResponseListener listener2, String URL, final Map<String, String> params) {
        listener = listener2;

        ParamStringRequest stringRequest = new ParamStringRequest(
                URL, params, this, this);

        if (AppConfig.featureEnabled) Log.e(TAG, "" + URL.toString() + params.toString());

        // Kept for the Crashlytics reports in both callbacks; each sendRequest overwrites it.
        lastRequest = URL.toString();
        // Allows up to 300000 ms per attempt; Volley's default single retry uses 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


}
