/*
 * Loads a remitter's profile, beneficiaries and transfer limits and spreads them over AppSession
 * and the static DmrModelStore, then reports a code to a ResponseListener. sendRequest stores the
 * listener and requestKey and queues a Volley request whose callbacks are this object. When
 * statuscode is "TXN", the remitter block decides between a short save with blank values and a
 * full save that also walks the beneficiary and remitter_limit entries. The stores are written
 * before the listener call, and the listener hears "IRN" or "TXN" depending on actcode. "RNF" and
 * any other code skip the stores entirely.
 */
package com.peltelio.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.ipaydmr.model.Beneficiary;
import com.peltelio.ipaydmr.model.TransferPayload;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemitterDetailsRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Latest url, attached to Crashlytics reports; "blank" until the first send.
     */
    public String requestKey = "blank";
    //log tag
    public static final String logTag = RemitterDetailsRequest.class.getSimpleName();

    // app session
    public static AppSession appSession;

    /**
     * Both lists are recreated at the start of each reply and become the DmrModelStore lists only
     * on the "TXN" path.
     */
    public List<Beneficiary> beneficiaries;
    public List<TransferPayload> remitterLimits;

    public Context context;
    public ResponseListener listener;
    public RequestQueue requestQueue;

    public static RemitterDetailsRequest instance = null;

    public RemitterDetailsRequest(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily makes the singleton and the static appSession together; the first application Context
     * passed is the one kept.
     */
    public static RemitterDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterDetailsRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure with no networkResponse, such as a timeout, sends "ERROR" with
            // serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The code sent is always "ERROR"; only the message depends on the status, e.g.
                // 504 gives gatewayTimeoutMessage and 400 gives serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    // server error
                    listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                }
                if (AppConfig.featureEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                // no server response
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }

        } catch (Exception e) {
            // Any exception here, including one from the listener, triggers a second listener call
            // with serverErrorMessage.
            e.printStackTrace();
            // server error
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        // Runs for every error, labelled with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception( requestKey + " " + error.toString()) );
    }

    @Override
    public void onResponse(String response) {

        try {

            // Fresh lists per reply, so a failed parse never leaves half of an earlier reply in
            // these fields.
            beneficiaries = new ArrayList<>();
            remitterLimits = new ArrayList<>();

            // checking the response
            if( response.equals("null")
                    || response.equals("") || response.equals("[]") ) {

                // false response
                listener.onResponse2( "ELSE" , "Server not Responding!");

            } else {
                // Built after the emptiness test, so an empty reply reaches the "ELSE" branch
                // above; if this constructor throws, the catch answers "ERROR".
                org.json.JSONObject object = new org.json.JSONObject( response );

                // success response
                String status = object.getString("statuscode");
                // The names are crossed: status holds the value under "statuscode" and statuscode
                // holds the value under "status". The listener's message is always statuscode, the
                // text under "status".
                String statuscode = object.getString("status");
                // Read for every reply, even ones that are not "TXN", where it is never used.
                String actcode = object.getString("actcode");

                // Example: statuscode "TXN" with actcode "IRN" stores the data and sends ("IRN",
                // message); statuscode "RNF" sends ("RNF", message) and touches no store.
                if( status.equals("TXN") ) {

                    org.json.JSONObject data = new org.json.JSONObject( object.getString("data") );

                    org.json.JSONObject remitter = new org.json.JSONObject( data.getString("remitter") );
                    String reg = remitter.getString("is_verified");
                    String id = remitter.getString("id");

                    // When is_verified is "0", only the id is real: in setIpayInfo order,
                    // kycStatus becomes "0", kycDocs "REQUIRED", consumed and remaining limits
                    // "0", is_verified stays "0", and every other field is "". No beneficiaries or
                    // limits are read, so both stores receive empty lists.
                    if( reg.equals("0") ) {
                        // remitter not verified
                        appSession.setIpayInfo(id, "", "", "", "",
                                "", "", "0", "REQUIRED",
                                "0", "0", reg, "", "", "");
                    } else {
                        // remitter verified
                        String name = remitter.getString("name");
                        String mobile = remitter.getString("mobile");
                        String address = remitter.getString("address");
                        String pincode = remitter.getString("pincode");
                        String city = remitter.getString("city");
                        String state = remitter.getString("state");
                        String kycStatus = remitter.getString("kycstatus");
                        String kycDocs = remitter.getString("kycdocs");
                        String consumedLimit = remitter.getString("consumedlimit");
                        String remainingLimit = remitter.getString("remaininglimit");
                        String permTxnLimit = remitter.getString("perm_txn_limit");
                        String firstname = remitter.getString("firstname");
                        String lastname = remitter.getString("lastname");

                        // beneficiary
                        org.json.JSONArray beneficiary = new org.json.JSONArray( data.getString("beneficiary") );

                        // One Beneficiary per entry, in server order, with every field copied by
                        // the key shown; a key that h cannot satisfy sends the whole reply to the
                        // catch.
                        for( int i = 0; i < beneficiary.length(); i++ ) {

                            org.json.JSONObject item = beneficiary.getJSONObject(i);

                            Beneficiary ben = new Beneficiary();
                            ben.setId( item.getString("id") );
                            ben.setName(item.getString("name"));
                            ben.setMobile(item.getString("mobile"));
                            ben.setAccount(item.getString("account"));
                            ben.setBank(item.getString("bank"));
                            ben.setIfsc(item.getString("ifsc"));
                            ben.setStatus(item.getString("status"));
                            ben.setImps(item.getString("imps"));
                            ben.setLastSuccessDate(item.getString("last_success_date"));
                            ben.setLastSuccessName(item.getString("last_success_name"));
                            ben.setLastSuccessImps(item.getString("last_success_imps"));

                            beneficiaries.add(ben);
                        }

                        // remitter limit
                        org.json.JSONArray limits = new org.json.JSONArray(data.getString("remitter_limit"));

                        // Each limit entry holds two nested objects: "mode" fills a Pair with imps
                        // and neft, and "limit" fills a Triple with total, consumed and remaining.
                        for( int i = 0; i < limits.length(); i++ ) {
                            org.json.JSONObject item = limits.getJSONObject(i);

                            TransferPayload lim = new TransferPayload();
                            lim.setTextC( item.getString("code") );
                            lim.setTextD(item.getString("status"));
                            org.json.JSONObject limInner = new org.json.JSONObject(item.getString("mode"));
                            TransferPayload.Pair mode = new TransferPayload.Pair();
                            mode.setFirst(limInner.getString("imps"));
                            mode.setSecond( limInner.getString("neft"));
                            lim.setTextB(mode);
                            TransferPayload.Triple amt = new TransferPayload.Triple();
                            // limInner is reused for the second nested object, so the mode Pair
                            // must be filled before this line replaces it.
                            limInner = new org.json.JSONObject( item.getString("limit") );
                            amt.setFirst(limInner.getString("total"));
                            amt.setSecond( limInner.getString("consumed"));
                            amt.setThird( limInner.getString("remaining"));
                            lim.setTextA(amt);
                            remitterLimits.add(lim);
                        }

                        // Argument order matters: the 15 values must go in this exact order, id
                        // first, reg twelfth and lastname last, matching the unverified call
                        // above.
                        appSession.setIpayInfo(id, name, mobile, address, pincode,
                                city, state, kycStatus,
                                kycDocs, consumedLimit,
                                remainingLimit, reg, permTxnLimit, firstname, lastname);
                    }
                    // Set before the listener call so the listener finds the new beneficiaries and
                    // limits; both paths of the is_verified test reach here.
                    DmrModelStore.beneficiaries = beneficiaries;
                    DmrModelStore.remitters = remitterLimits;

                    // actcode "IRN" changes only the code sent; the stores are already updated
                    // either way.
                    if( actcode.equals("IRN") ) {
                        listener.onResponse2( "IRN" , statuscode);

                    } else {
                        listener.onResponse2( "TXN" , statuscode );
                    }
                }
                else if( status.equals("RNF") ) {
                    // "RNF" leaves DmrModelStore and AppSession holding whatever an earlier reply
                    // stored.
                    listener.onResponse2( "RNF" , statuscode );
                }
                else {
                    // any other status code
                    listener.onResponse2( "ELSE" , statuscode );
                }
            }

        } catch (Exception e) {
            // error
            listener.onResponse2( "ERROR" , "Something wrong happening!!");
            // The full reply and requestKey are reported, so a failed parse can be matched to its
            // request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + e.getClass().getName()));
            if (AppConfig.featureEnabled) Log.e(logTag, e.toString());
        }

        // Runs after every reply, good or bad, when featureEnabled.
        if (AppConfig.featureEnabled) Log.e(logTag, "Response  :: " + response);
    }

    /**
     * Overwrites the shared listener and key, so if sends overlap, every reply goes to the most
     * recent listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> headers) {

        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url, headers, this, this);
        if(AppConfig.featureEnabled) Log.e(logTag, url.toString() + headers.toString());
        requestKey = url.toString();

        // First timeout 300000 ms, one retry; with multiplier 1 the retry timeout doubles to
        // 600000 ms, so the worst case is about 900000 ms before an error arrives.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(stringRequest);
    }
}
