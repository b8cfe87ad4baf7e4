/*
 * Fetches the recipient list and publishes it in AppDataLists.ekoDmrBeneficiaryList, which other
 * screens read, then reports status and message to a ResponseListener. sendRequest stores the
 * listener and enqueues a ParamStringRequest. onResponse rebuilds the recipients list from scratch
 * on every reply and, on the success combination, fills it with one BeneficiaryBean per entry of
 * data.recipient_list. On other statuses an empty list is published, so stale recipients from an
 * earlier customer are cleared. The singleton holds one listener and one list, so overlapping
 * requests share both.
 */
package com.peltelio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ekodmr.ekomodel.BeneficiaryBean;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecipientListManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RecipientListManager.class.getSimpleName();

    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static RecipientListManager instance;
    public static AppSession appSession;
    /**
     * A new list is made for each reply and handed to AppDataLists by reference. A later reply
     * replaces this field but leaves an earlier published list untouched.
     */
    public List<BeneficiaryBean> recipients;
    public Context context;

    public RecipientListManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static RecipientListManager getInstance(Context context) {

        if (instance == null) {
            instance = new RecipientListManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }

        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse2("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {

            // The reset happens before parsing, so a failed parse leaves recipients empty or
            // partly filled, and it is never published.
            recipients = new ArrayList<>();

            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String message = json.getString("message");
                String response_type_id = json.getString("response_type_id");
                String response_status_id = json.getString("response_status_id");

                // Status "463" matches regardless of the type ids. The listener runs before the
                // shared list is replaced with the empty one, so code in that callback still sees
                // the previous list.
                if (status.equals("463")) {

                    listener.onResponse2(status, message);
                    AppDataLists.ekoDmrBeneficiaryList = recipients;

                } else if (status.equals("0") && response_type_id.equals("23") && response_status_id.equals("0")) {

                    // The data value is JSON text holding the recipient_list array, so it is
                    // parsed a second time.
                    JSONObject jo = new JSONObject(json.getString("data"));

                    JSONArray jaRecipient = jo.getJSONArray("recipient_list");

                    JSONObject jo1;

                    // Entries are added in array order. An array of three entries gives a
                    // published list of three beans, indexed 0 to 2 in the same order.
                    for (int i = 0; i < jaRecipient.length(); i++) {

                        jo1 = jaRecipient.getJSONObject(i);

                        BeneficiaryBean bb = new BeneficiaryBean();

                        bb.setBeneficiaryId(jo1.getString("recipient_id"));
                        bb.setMobile(jo1.getString("recipient_mobile"));
                        bb.setName(jo1.getString("recipient_name"));
                        bb.setAccountNumber(jo1.getString("account"));
                        bb.setStatus(jo1.getString("is_verified"));
                        bb.setRemitterId(jo1.getString("recipient_id_type"));
                        bb.setBranch(jo1.getString("allowed_channel"));
                        bb.setEmail(jo1.getString("is_self_account"));
                        bb.setAddress(jo1.getString("is_rblbc_recipient"));
                        bb.setAccountHolder(jo1.getString("recipient_name"));
                        bb.setCity(jo1.getString("ifsc_status"));
                        bb.setBank(jo1.getString("bank"));
                        bb.setPincode(jo1.getString("channel"));
                        bb.setBeneficiaryName(jo1.getString("is_imps_scheduled"));
                        bb.setState(jo1.getString("available_channel"));
                        bb.setIfsc(jo1.getString("ifsc"));
                        bb.setNickname(jo1.getString("account_type"));

                        recipients.add(bb);

                    }

                    // The list is published before the callback, so the listener can read
                    // AppDataLists.ekoDmrBeneficiaryList straight away.
                    AppDataLists.ekoDmrBeneficiaryList = recipients;
                    listener.onResponse2(status, message);

                } else {

                    // Any other status publishes the empty list built at the start, clearing
                    // earlier recipients, and then forwards the server status.
                    AppDataLists.ekoDmrBeneficiaryList = recipients;
                    listener.onResponse2(status, message);

                }

            } else {

                // For the literal bodies null, empty or an empty array, the shared list is left as
                // it was.
                listener.onResponse2("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {

            // Any parse failure sends the exception to Crashlytics and reports "ERROR" without
            // touching the shared list.
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResponse2("ERROR", "Something wrong happening!!");

            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }

        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    public void sendRequest(ResponseListener listener, String IP, Map<String, String> param) {

        this.listener = listener;

        ParamStringRequest request = new ParamStringRequest(IP, param, this, this);

        if (AppConfig.featureEnabled) {
            Log.e(TAG, IP.toString() + param.toString());
        }

        int socketTimeout = 300000;
        // One retry with multiplier 1 gives timeouts of 300 s and then 600 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }

}
