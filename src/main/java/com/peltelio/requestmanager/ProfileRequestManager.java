/*
 * Sends requests whose replies carry a user's full account profile and turns the JSON reply into
 * stored session data plus one callback to the caller. sendRequest builds the parameter map,
 * remembers the login state and request tag, and queues the request with this object as both the
 * success and the error handler. Volley later calls onResponse or onErrorResponse. onResponse
 * reads every profile field and saves it through AppSession, then publishes the notices, then
 * notifies the listener. Because a single shared instance keeps listener, loginState and
 * requestTag in fields, each reply is handled with whatever the latest sendRequest call stored
 * there.
 */
package com.peltelio.requestmanager;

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
import com.peltelio.model.NoticeBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Volley listener and error listener, so every request queued here reports back
 * into the same object. The reply therefore reaches the listener set by the most recent
 * sendRequest call, not necessarily the one that queued that request.
 */
public class ProfileRequestManager implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Tag for every Log.e call in this class; nothing is logged unless AppConfig.featureEnabled is
     * true.
     */
    public static final String TAG = ProfileRequestManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    public static ProfileRequestManager instance = null;
    /**
     * Set by sendRequest and overwritten on each call; both callbacks use it without a null check,
     * so sendRequest must run before any reply arrives.
     */
    public ResponseListener listener;
    /**
     * Passed as the login-state argument to saveUserSession on a SUCCESS reply. sendRequest sets it
     * either from the stored session or to "login" or "logout" from its islogin flag.
     */
    public String loginState = "logout";
    /**
     * Set only on the non-"1" source path of sendRequest, as a copy of islogin.
     */
    public boolean loggedIn = false;

    public Context context;
    public RequestQueue requestQueue;
    /**
     * Replaced with a fresh list at the start of each onResponse, so notices from an earlier reply
     * never carry over.
     */
    public List<NoticeBean> notices;
    /**
     * requestTag holds the type argument of the last sendRequest call, and both fields are passed
     * to saveUserSession along with the profile.
     */
    public String requestTag, requestSource;
    /**
     * URL plus parameter names of the last request, attached to crash reports from both callbacks;
     * it stays "blank" until the first sendRequest.
     */
    public String lastRequestInfo = "blank";
    /**
     * Static and assigned together with instance in getInstance, so it is built from the same
     * application Context.
     */
    public static AppSession appSession;

    /**
     * Takes the shared queue from VolleyProvider rather than making its own, so these requests
     * share one queue with the rest of the app.
     */
    public ProfileRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application Context is used; contexts passed on later calls are
     * ignored because both instance and appSession are already set.
     */
    public static ProfileRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Volley calls this on a failed request. Any reply with a body is turned into one "ERROR"
     * callback whose message depends on the HTTP status. Every failure is sent to Crashlytics,
     * whether or not the listener was called.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry no network response or no body skip the switch and get one generic
            // "ERROR" callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The status is chosen by exact value. For example, a 502 falls to default and
                // gets the generic message, while 503 gets the maintenance message.
                switch (error.networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                }
                // The log line is written only when a status was present, and only when logging is
                // turned on.
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
            }
        } catch (Exception ex) {
            // A failure inside the switch, such as a listener that throws, still ends in one
            // generic "ERROR" callback.
            ex.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
        }
        // Runs after the try block on every path, so each failed request leaves one crash report
        // tagged with the last request's URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestInfo + ' ' + error.toString()));
    }

    /**
     * Volley calls this with the raw reply text. The statuscode field picks the branch: SUCCESS
     * and LOGINOTP save the profile, FAILED is passed on, and any other code becomes "ERROR". Any
     * parse or missing-key failure lands in the catch block, which gives one "ERROR" callback.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Reset before parsing, so a reply that fails partway never leaves notices from the
            // previous reply in this field.
            notices = new ArrayList();
            // Parsed before the content checks, so text that is not a JSON object throws here and
            // goes straight to the catch block.
            JSONObject rootObject = new JSONObject(response);
            if (response.equals("null") ||
                    response.equals("") ||
                    response.equals("[]")) {
                listener.onResponse2("ELSE", "Server not Responding!");
            } else {
                // Both keys are required; if either is missing, getString throws and the catch
                // block reports "ERROR" instead of any status.
                String statuscode = rootObject.getString("statuscode");
                String status = rootObject.getString("status");
                // Codes are compared by exact, case-sensitive text; a lowercase "success" takes
                // the default branch.
                switch (statuscode) {
                    case "SUCCESS": {
                        // Every profile key below is read with getString, which throws if the key
                        // is absent. Because all reads happen before saveUserSession, a reply missing
                        // any one field saves nothing and ends in the catch block.
                        String balance = rootObject.getString("balance");
                        String dmrbalance = rootObject.getString("dmrbalance");
                        String lastlogin = rootObject.getString("lastlogin");
                        String lastactivity = rootObject.getString("lastactivity");
                        String email = rootObject.getString("email");
                        String showad = rootObject.getString("showad");
                        String addunitid = rootObject.getString("addunitid");
                        String enablemobile = rootObject.getString("enablemobile");
                        String enabledth = rootObject.getString("enabledth");
                        String enabledatacard = rootObject.getString("enabledatacard");
                        String enablepostpaid = rootObject.getString("enablepostpaid");
                        String enableelectricity = rootObject.getString("enableelectricity");
                        String enablegas = rootObject.getString("enablegas");
                        String enablebroadband = rootObject.getString("enablebroadband");
                        String enableinsurance = rootObject.getString("enableinsurance");
                        String enablemoneytransferimps = rootObject.getString("enablemoneytransferimps");
                        String enabledthconnection = rootObject.getString("enabledthconnection");
                        String enablebusbooking = rootObject.getString("enablebusbooking");
                        String enablelandline = rootObject.getString("enablelandline");
                        String enablewaterbill = rootObject.getString("enablewaterbill");
                        String enableloan = rootObject.getString("enableloan");
                        String enablefastag = rootObject.getString("enablefastag");
                        String enablecabletv = rootObject.getString("enablecabletv");
                        String enableclubsandassociations = rootObject.getString("enableclubsandassociations");
                        String enablecreditcard = rootObject.getString("enablecreditcard");
                        String enableeducationfees = rootObject.getString("enableeducationfees");
                        String enablehealthinsurance = rootObject.getString("enablehealthinsurance");
                        String enablehospital = rootObject.getString("enablehospital");
                        String enablehousingsociety = rootObject.getString("enablehousingsociety");
                        String enablelifeinsurance = rootObject.getString("enablelifeinsurance");
                        String enablelpggas = rootObject.getString("enablelpggas");
                        String enablemunicipalservices = rootObject.getString("enablemunicipalservices");
                        String enablemunicipaltaxes = rootObject.getString("enablemunicipaltaxes");
                        String enablemutualfund = rootObject.getString("enablemutualfund");
                        String enablesubscriptionfees = rootObject.getString("enablesubscriptionfees");
                        String firstname = rootObject.getString("firstname");
                        String lastname = rootObject.getString("lastname");
                        String outletname = rootObject.getString("outletname");
                        String dob = rootObject.getString("dob");
                        String role = rootObject.getString("role");
                        String allowaddbalance = rootObject.getString("allowaddbalance");
                        String allowreversebalance = rootObject.getString("allowreversebalance");
                        String allowrequestpayment = rootObject.getString("allowrequestpayment");
                        String allowupdatepaymentrequests = rootObject.getString("allowupdatepaymentrequests");
                        String otpstatus = rootObject.getString("otpstatus");
                        // The token is read only in this branch; the LOGINOTP branch never reads
                        // it and stores "0" in its place.
                        String apiToken = rootObject.getString("apiToken");
                        String showbackground = rootObject.getString("showbackground");
                        String backgroundimagepath = rootObject.getString("backgroundimagepath");
                        String enableclareimps = rootObject.getString("enableclareimps");
                        String separatedmrbalance = rootObject.getString("separatedmrbalance");
                        String iconpath = rootObject.getString("iconpath");
                        String enablemembers = rootObject.getString("enablemembers");

                        String aadhaarnumber = rootObject.getString("aadhaarnumber");
                        String pancard = rootObject.getString("pancard");
                        String gstin = rootObject.getString("gstin");
                        String isaadharverified = rootObject.getString("isaadharverified");
                        String ispancardverified = rootObject.getString("ispancardverified");
                        String isgstinverified = rootObject.getString("isgstinverified");
                        String aadhaarfilepath = rootObject.getString("aadhaarfilepath");
                        String pancardfilepath = rootObject.getString("pancardfilepath");
                        String validateaadharandpan = rootObject.getString("validateaadharandpan");
                        String showcustomermobileinelectricity = rootObject.getString("showcustomermobileinelectricity");
                        String enabletranservedmr = rootObject.getString("enabletranservedmr");
                        String downlinemasterdistpackage = rootObject.getString("downlinemasterdistpackage");
                        String downlinedistributorpackage = rootObject.getString("downlinedistributorpackage");
                        String downlineretailerpackage = rootObject.getString("downlineretailerpackage");

                        String enableekoimps = rootObject.getString("enableekoimps");

                        String allowcreatevendor = rootObject.getString("allowcreatevendor");
                        String allowcreatedealer = rootObject.getString("allowcreatedealer");
                        String allowcreateMdealer = rootObject.getString("allowcreatemdealer");
                        String allowcreateSdealer = rootObject.getString("allowcreatesdealer");

                        String saletarget = rootObject.getString("saletarget");
                        String totalsales = rootObject.getString("totalsales");
                        String remainingtarget = rootObject.getString("remainingtarget");
                        String totalsuccess = rootObject.getString("totalsuccess");
                        String totalfailed = rootObject.getString("totalfailed");
                        String totalpending = rootObject.getString("totalpending");
                        String totalrefund = rootObject.getString("totalrefund");

                        String enableinstantpaydmr = rootObject.getString("enableinstantpaydmr");

                        // The local name enablempaln holds the value of the "enablemplan" key and
                        // is passed to saveUserSession under that name.
                        String enablempaln = rootObject.getString("enablemplan");

                        String enablepg = rootObject.getString("enablepg");
                        String pgminamt = rootObject.getString("pgminamt");
                        String pgmaxamt = rootObject.getString("pgmaxamt");

                        // pgmain and pgdmr hold the "enablepgmain" and "enablepgdmr" flags, and
                        // the two key strings after them come from "razorpay_key" and
                        // "razorpay_key_dmr".
                        String pgmain = rootObject.getString("enablepgmain");
                        String pgdmr = rootObject.getString("enablepgdmr");
                        String razorpaykey = rootObject.getString("razorpay_key");
                        String razorpaykeydmr = rootObject.getString("razorpay_key_dmr");

                        String enableaeps = rootObject.getString("enableaeps");
                        String enableaepssettlement = rootObject.getString("enableaepssettlement");
                        String enableekosettlement = rootObject.getString("enableekosettlement");

                        String enableupinative = rootObject.getString("enableupinative");
                        String upinativeapi = rootObject.getString("upinativeapi");

                        String enablescantopay = rootObject.getString("enablescantopay");
                        String showqrcode = rootObject.getString("showqrcode");
                        String pgupinativeminamt = rootObject.getString("pgupinativeminamt");
                        String pgupinativemaxamt = rootObject.getString("pgupinativemaxamt");

                        String enablekyc = rootObject.getString("enablekyc");
                        String kycstatus = rootObject.getString("kycstatus");
                        String kycremark = rootObject.getString("kycremark");

                        // The KYC fields stay empty strings unless a kyc object is present, so
                        // saveUserSession always gets a value for each of them.
                        String pkycaadhaarnumber = "";
                        String pkycpancard = "";
                        String pkycaadhaarfilepath = "";
                        String pkycaadhaarfile2path = "";
                        String pkycpancardfilepath = "";
                        String pkycprofilepicturepath = "";
                        String pkycshoppicturepath = "";
                        // Unlike the other keys, kyc may be absent. With org.json, a JSON null
                        // read by getString gives the text "null", so "kyc": null also keeps the
                        // defaults. Any other value must be an object, because getJSONObject
                        // throws otherwise.
                        if (rootObject.has("kyc") && !rootObject.getString("kyc").equals("null")) {
                            JSONObject kycObj = rootObject.getJSONObject("kyc");

                            pkycaadhaarnumber = kycObj.getString("aadhaarnumber");
                            pkycpancard = kycObj.getString("pancard");

                            pkycaadhaarfilepath = kycObj.getString("aadhaarfilepath");
                            pkycaadhaarfile2path = kycObj.getString("aadhaarfile2path");
                            pkycpancardfilepath = kycObj.getString("pancardfilepath");
                            pkycprofilepicturepath = kycObj.getString("profilepicturepath");
                            pkycshoppicturepath = kycObj.getString("shoppicturepath");
                        }

                        // notices must be present and must be an array; an empty array gives an
                        // empty list. Each entry needs both message and type, or the whole reply
                        // fails.
                        JSONArray noticesArr = rootObject.getJSONArray("notices");
                        for (int i = 0; i < noticesArr.length(); i++) {
                            JSONObject noticesobj = noticesArr.getJSONObject(i);
                            NoticeBean noticeBean = new NoticeBean();
                            noticeBean.setMessage(noticesobj.getString("message"));
                            noticeBean.setType(noticesobj.getString("type"));
                            notices.add(noticeBean);
                        }

                        // Defaults used when there was no last recharge: an empty number and
                        // operator, an amount of "0.0", and the text "null" as the timestamp.
                        String mn = "";
                        String amt = "0.0";
                        String timestamp = "null";
                        String operatorName = "";
                        String lastRechargeStatus = "";
                        // lastrecharge must be present, but it may be null. A null reads back as
                        // "null" and keeps the defaults above; an object supplies all five fields.
                        if (!rootObject.getString("lastrecharge").equals("null")) {
                            JSONObject lastRechargeObj = rootObject.getJSONObject("lastrecharge");

                            operatorName = lastRechargeObj.getString("providername");
                            mn = lastRechargeObj.getString("mn");
                            amt = lastRechargeObj.getString("amt");
                            timestamp = lastRechargeObj.getString("timestamp");
                            lastRechargeStatus = lastRechargeObj.getString("status");
                        }

                        // Only an otpstatus of exactly "false" saves the session. With any other
                        // value this branch stores nothing and reports "ERROR" with the status text.
                        if (otpstatus.equals("false")) {
                            // saveUserSession takes its arguments by position, so this order must
                            // match its signature exactly; a swap between two strings would still
                            // compile but save the wrong fields. loginState comes from
                            // sendRequest, for example "login" when islogin was true.
                            appSession.saveUserSession(context, loginState, requestTag, requestSource,
                                    balance,
                                    lastlogin,
                                    lastactivity,
                                    email,
                                    showad,
                                    addunitid,
                                    apiToken,
                                    "hi",
                                    firstname,
                                    lastname,
                                    outletname,
                                    enablemobile,
                                    enablepostpaid,
                                    enabledth,
                                    enabledatacard,
                                    enableelectricity,
                                    enablegas,
                                    enablebroadband,
                                    enableinsurance,
                                    enablemoneytransferimps,
                                    enabledthconnection,
                                    enablebusbooking,
                                    enablelandline,
                                    enablewaterbill,
                                    dob,
                                    role,
                                    operatorName,
                                    mn,
                                    amt,
                                    timestamp,
                                    lastRechargeStatus,
                                    allowaddbalance,
                                    allowreversebalance,
                                    allowrequestpayment,
                                    allowupdatepaymentrequests,
                                    showbackground,
                                    backgroundimagepath,
                                    enableclareimps,
                                    separatedmrbalance,
                                    dmrbalance,
                                    iconpath,
                                    enablemembers,
                                    aadhaarnumber,
                                    pancard,
                                    gstin,
                                    isaadharverified,
                                    ispancardverified,
                                    isgstinverified,
                                    aadhaarfilepath,
                                    pancardfilepath,
                                    validateaadharandpan,
                                    "",
                                    showcustomermobileinelectricity,
                                    enabletranservedmr,
                                    downlinemasterdistpackage,
                                    downlinedistributorpackage,
                                    downlineretailerpackage,
                                    allowcreatevendor,
                                    allowcreatedealer,
                                    allowcreateMdealer,
                                    allowcreateSdealer, enableinstantpaydmr, enableekoimps,
                                    pkycaadhaarnumber, pkycpancard, pkycaadhaarfilepath, pkycaadhaarfile2path,
                                    pkycpancardfilepath, pkycprofilepicturepath, pkycshoppicturepath,
                                    enablekyc, kycstatus, kycremark, enablempaln,
                                    saletarget,
                                    totalsales,
                                    remainingtarget,
                                    totalsuccess,
                                    totalfailed,
                                    totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps,
                                    enableaepssettlement, enableekosettlement, pgmain, pgdmr,
                                    razorpaykey, razorpaykeydmr, enableupinative, enablescantopay,showqrcode,pgupinativeminamt,pgupinativemaxamt
                                    ,enableloan,
                                    enablefastag,
                                    enablecabletv,
                                    enableclubsandassociations,
                                    enablecreditcard,
                                    enableeducationfees,
                                    enablehealthinsurance,
                                    enablehospital,
                                    enablehousingsociety,
                                    enablelifeinsurance,
                                    enablelpggas,
                                    enablemunicipalservices,
                                    enablemunicipaltaxes,
                                    enablemutualfund,
                                    enablesubscriptionfees,upinativeapi);
                            // The same list goes both to the in-memory AppDataLists and to the
                            // session store, so screens reading either see this reply's notices.
                            AppDataLists.noticeList = notices;
                            appSession.setNotices(AppDataLists.noticeList);
                            // The whole raw reply is stored as well as the separate fields saved
                            // above.
                            appSession.setLogin(response);
                            // The listener is called last, so when the caller reacts to SUCCESS
                            // the session, notices and stored reply are already updated.
                            listener.onResponse2(statuscode, status);
                        } else {
                            listener.onResponse2("ERROR", status);
                        }
                        break;
                    }
                    // Reads the same fields as the SUCCESS branch except the API token. It differs
                    // only in the otpstatus value it requires and in what it saves.
                    case "LOGINOTP": {
                        String balance = rootObject.getString("balance");
                        String dmrbalance = rootObject.getString("dmrbalance");
                        String lastlogin = rootObject.getString("lastlogin");
                        String lastactivity = rootObject.getString("lastactivity");
                        String email = rootObject.getString("email");
                        String showad = rootObject.getString("showad");
                        String addunitid = rootObject.getString("addunitid");
                        String enablemobile = rootObject.getString("enablemobile");
                        String enabledth = rootObject.getString("enabledth");
                        String enabledatacard = rootObject.getString("enabledatacard");
                        String enablepostpaid = rootObject.getString("enablepostpaid");
                        String enableelectricity = rootObject.getString("enableelectricity");
                        String enablegas = rootObject.getString("enablegas");
                        String enablebroadband = rootObject.getString("enablebroadband");
                        String enableinsurance = rootObject.getString("enableinsurance");
                        String enablemoneytransferimps = rootObject.getString("enablemoneytransferimps");
                        String enabledthconnection = rootObject.getString("enabledthconnection");
                        String enablebusbooking = rootObject.getString("enablebusbooking");
                        String enablelandline = rootObject.getString("enablelandline");
                        String enablewaterbill = rootObject.getString("enablewaterbill");
                        String enableloan = rootObject.getString("enableloan");
                        String enablefastag = rootObject.getString("enablefastag");
                        String enablecabletv = rootObject.getString("enablecabletv");
                        String enableclubsandassociations = rootObject.getString("enableclubsandassociations");
                        String enablecreditcard = rootObject.getString("enablecreditcard");
                        String enableeducationfees = rootObject.getString("enableeducationfees");
                        String enablehealthinsurance = rootObject.getString("enablehealthinsurance");
                        String enablehospital = rootObject.getString("enablehospital");
                        String enablehousingsociety = rootObject.getString("enablehousingsociety");
                        String enablelifeinsurance = rootObject.getString("enablelifeinsurance");
                        String enablelpggas = rootObject.getString("enablelpggas");
                        String enablemunicipalservices = rootObject.getString("enablemunicipalservices");
                        String enablemunicipaltaxes = rootObject.getString("enablemunicipaltaxes");
                        String enablemutualfund = rootObject.getString("enablemutualfund");
                        String enablesubscriptionfees = rootObject.getString("enablesubscriptionfees");
                        String firstname = rootObject.getString("firstname");
                        String lastname = rootObject.getString("lastname");
                        String outletname = rootObject.getString("outletname");
                        String dob = rootObject.getString("dob");
                        String role = rootObject.getString("role");
                        String allowaddbalance = rootObject.getString("allowaddbalance");
                        String allowreversebalance = rootObject.getString("allowreversebalance");
                        String allowrequestpayment = rootObject.getString("allowrequestpayment");
                        String allowupdatepaymentrequests = rootObject.getString("allowupdatepaymentrequests");
                        // This otpstatus decides below whether anything is saved; here the
                        // required value is "true", the reverse of the SUCCESS branch.
                        String otpstatus = rootObject.getString("otpstatus");
                        String showbackground = rootObject.getString("showbackground");
                        String backgroundimagepath = rootObject.getString("backgroundimagepath");
                        String enableclareimps = rootObject.getString("enableclareimps");
                        String separatedmrbalance = rootObject.getString("separatedmrbalance");
                        String iconpath = rootObject.getString("iconpath");
                        String enablemembers = rootObject.getString("enablemembers");

                        String aadhaarnumber = rootObject.getString("aadhaarnumber");
                        String pancard = rootObject.getString("pancard");
                        String gstin = rootObject.getString("gstin");
                        String isaadharverified = rootObject.getString("isaadharverified");
                        String ispancardverified = rootObject.getString("ispancardverified");
                        String isgstinverified = rootObject.getString("isgstinverified");
                        String aadhaarfilepath = rootObject.getString("aadhaarfilepath");
                        String pancardfilepath = rootObject.getString("pancardfilepath");
                        String validateaadharandpan = rootObject.getString("validateaadharandpan");
                        String showcustomermobileinelectricity = rootObject.getString("showcustomermobileinelectricity");
                        String enabletranservedmr = rootObject.getString("enabletranservedmr");
                        String downlinemasterdistpackage = rootObject.getString("downlinemasterdistpackage");
                        String downlinedistributorpackage = rootObject.getString("downlinedistributorpackage");
                        String downlineretailerpackage = rootObject.getString("downlineretailerpackage");

                        String enableekoimps = rootObject.getString("enableekoimps");

                        String allowcreatevendor = rootObject.getString("allowcreatevendor");
                        String allowcreatedealer = rootObject.getString("allowcreatedealer");
                        String allowcreateMdealer = rootObject.getString("allowcreatemdealer");
                        String allowcreateSdealer = rootObject.getString("allowcreatesdealer");

                        String saletarget = rootObject.getString("saletarget");
                        String totalsales = rootObject.getString("totalsales");
                        String remainingtarget = rootObject.getString("remainingtarget");
                        String totalsuccess = rootObject.getString("totalsuccess");
                        String totalfailed = rootObject.getString("totalfailed");
                        String totalpending = rootObject.getString("totalpending");
                        String totalrefund = rootObject.getString("totalrefund");

                        String enableinstantpaydmr = rootObject.getString("enableinstantpaydmr");

                        String enablempaln = rootObject.getString("enablemplan");

                        String enablepg = rootObject.getString("enablepg");
                        String pgminamt = rootObject.getString("pgminamt");
                        String pgmaxamt = rootObject.getString("pgmaxamt");

                        String pgmain = rootObject.getString("enablepgmain");
                        String pgdmr = rootObject.getString("enablepgdmr");
                        String razorpaykey = rootObject.getString("razorpay_key");
                        String razorpaykeydmr = rootObject.getString("razorpay_key_dmr");

                        String enableaeps = rootObject.getString("enableaeps");
                        String enableaepssettlement = rootObject.getString("enableaepssettlement");
                        String enableekosettlement = rootObject.getString("enableekosettlement");

                        String enableupinative = rootObject.getString("enableupinative");
                        String upinativeapi = rootObject.getString("upinativeapi");

                        String enablescantopay = rootObject.getString("enablescantopay");
                        String showqrcode = rootObject.getString("showqrcode");
                        String pgupinativeminamt = rootObject.getString("pgupinativeminamt");
                        String pgupinativemaxamt = rootObject.getString("pgupinativemaxamt");

                        String enablekyc = rootObject.getString("enablekyc");
                        String kycstatus = rootObject.getString("kycstatus");
                        String kycremark = rootObject.getString("kycremark");

                        String pkycaadhaarnumber = "";
                        String pkycpancard = "";
                        String pkycaadhaarfilepath = "";
                        String pkycaadhaarfile2path = "";
                        String pkycpancardfilepath = "";
                        String pkycprofilepicturepath = "";
                        String pkycshoppicturepath = "";
                        if (rootObject.has("kyc") && !rootObject.getString("kyc").equals("null")) {
                            JSONObject kycObj = rootObject.getJSONObject("kyc");

                            pkycaadhaarnumber = kycObj.getString("aadhaarnumber");
                            pkycpancard = kycObj.getString("pancard");

                            pkycaadhaarfilepath = kycObj.getString("aadhaarfilepath");
                            pkycaadhaarfile2path = kycObj.getString("aadhaarfile2path");
                            pkycpancardfilepath = kycObj.getString("pancardfilepath");
                            pkycprofilepicturepath = kycObj.getString("profilepicturepath");
                            pkycshoppicturepath = kycObj.getString("shoppicturepath");
                        }

                        JSONArray noticesArr = rootObject.getJSONArray("notices");
                        for (int i = 0; i < noticesArr.length(); i++) {
                            JSONObject noticesobj = noticesArr.getJSONObject(i);
                            NoticeBean noticeBean = new NoticeBean();
                            noticeBean.setMessage(noticesobj.getString("message"));
                            noticeBean.setType(noticesobj.getString("type"));
                            notices.add(noticeBean);
                        }

                        String mn = "";
                        String amt = "0.0";
                        String timestamp = "null";
                        String operatorName = "";
                        String lastRechargeStatus = "";
                        if (!rootObject.getString("lastrecharge").equals("null")) {
                            JSONObject lastRechargeObj = rootObject.getJSONObject("lastrecharge");

                            operatorName = lastRechargeObj.getString("providername");
                            mn = lastRechargeObj.getString("mn");
                            amt = lastRechargeObj.getString("amt");
                            timestamp = lastRechargeObj.getString("timestamp");
                            lastRechargeStatus = lastRechargeObj.getString("status");
                        }

                        // Only "true" saves. Any other otpstatus leaves the session untouched and
                        // reports "ERROR" with the status text.
                        if (otpstatus.equals("true")) {
                            // stored as logged out and without an api token
                            appSession.saveUserSession(context, "logout",requestTag, requestSource,
                                    balance,
                                    lastlogin,
                                    lastactivity,
                                    email,
                                    showad,
                                    addunitid,
                                    "0",
                                    "hi",
                                    firstname,
                                    lastname,
                                    outletname,
                                    enablemobile,
                                    enablepostpaid,
                                    enabledth,
                                    enabledatacard,
                                    enableelectricity,
                                    enablegas,
                                    enablebroadband,
                                    enableinsurance,
                                    enablemoneytransferimps,
                                    enabledthconnection,
                                    enablebusbooking,
                                    enablelandline,
                                    enablewaterbill,
                                    dob,
                                    role,
                                    operatorName,
                                    mn,
                                    amt,
                                    timestamp,
                                    lastRechargeStatus,
                                    allowaddbalance,
                                    allowreversebalance,
                                    allowrequestpayment,
                                    allowupdatepaymentrequests,
                                    showbackground,
                                    backgroundimagepath,
                                    enableclareimps,
                                    separatedmrbalance,
                                    dmrbalance,
                                    iconpath,
                                    enablemembers,
                                    aadhaarnumber,
                                    pancard,
                                    gstin,
                                    isaadharverified,
                                    ispancardverified,
                                    isgstinverified,
                                    aadhaarfilepath,
                                    pancardfilepath,
                                    validateaadharandpan,
                                    "",
                                    showcustomermobileinelectricity,
                                    enabletranservedmr,
                                    downlinemasterdistpackage,
                                    downlinedistributorpackage,
                                    downlineretailerpackage,
                                    allowcreatevendor,
                                    allowcreatedealer,
                                    allowcreateMdealer,
                                    allowcreateSdealer,
                                    enableinstantpaydmr, enableekoimps,
                                    pkycaadhaarnumber, pkycpancard, pkycaadhaarfilepath, pkycaadhaarfile2path,
                                    pkycpancardfilepath, pkycprofilepicturepath, pkycshoppicturepath,
                                    enablekyc, kycstatus, kycremark, enablempaln,
                                    saletarget,
                                    totalsales,
                                    remainingtarget,
                                    totalsuccess,
                                    totalfailed,
                                    totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps,
                                    enableaepssettlement, enableekosettlement, pgmain, pgdmr,
                                    razorpaykey, razorpaykeydmr, enableupinative, enablescantopay,showqrcode,pgupinativeminamt,pgupinativemaxamt
                                    ,enableloan,
                                    enablefastag,
                                    enablecabletv,
                                    enableclubsandassociations,
                                    enablecreditcard,
                                    enableeducationfees,
                                    enablehealthinsurance,
                                    enablehospital,
                                    enablehousingsociety,
                                    enablelifeinsurance,
                                    enablelpggas,
                                    enablemunicipalservices,
                                    enablemunicipaltaxes,
                                    enablemutualfund,
                                    enablesubscriptionfees,upinativeapi);
                            // The notices, the raw reply and the callback follow the same order as
                            // in the SUCCESS branch, so the session is complete before the caller
                            // hears LOGINOTP.
                            AppDataLists.noticeList = notices;
                            appSession.setNotices(AppDataLists.noticeList);
                            appSession.setLogin(response);
                            listener.onResponse2(statuscode, status);
                        } else {
                            listener.onResponse2("ERROR", status);
                        }
                        break;
                    }
                    // A FAILED code is passed on with the server's own status text and changes no
                    // stored data.
                    case "FAILED":
                        listener.onResponse2(statuscode, status);
                        break;
                    // Any unknown code is reported as "ERROR" but keeps the server's status text
                    // as the message.
                    default:
                        listener.onResponse2("ERROR", status);
                        break;
                }
            }
        } catch (Exception ex) {
            // Reached on any JSONException from a missing key or a wrong type, and on any
            // exception from saveUserSession or the listener. The caller always gets "ERROR" with a
            // fixed message.
            listener.onResponse2("ERROR", "Something wrong happening!!!");
            // Unlike onErrorResponse, the crash report here carries the exception type instead of
            // an error description.
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestInfo + ' ' + ex.getClass().getName()));
            if (AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
        }
        // Runs after both the normal and the catch paths, so every reply is logged when logging is
        // on.
        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Chooses the parameters from source. With "1" it builds a new map from stored session values
     * and ignores params. With any other value it uses the caller's params and derives loginState
     * from islogin. It then queues a Volley request handled by this object, so the call returns
     * before any reply.
     */
    public void sendRequest(ResponseListener listener, String type, String source, boolean islogin, String urlToReq, Map<String, String> params) {
        // Starts as the caller's own map; it is replaced only on the "1" path.
        Map<String, String> valueParams = params;
        this.listener = listener;
        requestTag = type;
        // source must not be null, since equals is called on it directly.
        if (source.equals("1")) {
            valueParams = new HashMap<String, String>();
            // On this path the token, device id, registration id, version and format all come from
            // AppSession and AppConfig, so nothing the caller passed in params is sent.
            valueParams.put(AppConfig.apiTokenKey, appSession.getApiToken());
            valueParams.put(AppConfig.ipKey, appSession.getDeviceId());
            valueParams.put(AppConfig.regIdKey, appSession.getRegId());
            valueParams.put(AppConfig.versionKey, AppConfig.appVersion);
            valueParams.put(AppConfig.formatParam, AppConfig.jsonKey);
            // Keeps whatever login state the session already holds, so a reply to this request is
            // saved with that state.
            loginState = appSession.getUserLogin();
        } else {
            // Adds the version key directly into the caller's map, so params must be non-null and
            // mutable, and the caller will see the extra entry afterwards.
            valueParams.put(AppConfig.versionKey, AppConfig.appVersion);
            // islogin maps straight to the saved state: true gives "login" and false gives
            // "logout".
            loggedIn = islogin;
            if (islogin) {
                loginState = "login";
            } else {
                loginState = "logout";
            }
        }
        // this is passed as both the success listener and the error listener, which routes the
        // reply to onResponse or onErrorResponse above.
        Request<String> jsonObjReq = new ParamStringRequest(urlToReq, valueParams,
                this, this);
        // only the parameter names are logged, the values hold tokens and credentials
        if (AppConfig.featureEnabled) {
            Log.e(TAG, urlToReq.toString() + valueParams.keySet().toString());
        }
        // Only the key set is kept. For a source of "1", this is the URL followed by the five
        // AppConfig key names.
        lastRequestInfo = urlToReq.toString() + valueParams.keySet().toString();
        // 300000 ms is the first timeout, with one retry and a multiplier of 1. Volley grows the
        // timeout by timeout times the multiplier, so the retry waits 600000 ms, and a request can
        // take up to about 15 minutes in total.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        // Queued asynchronously; the result arrives later through onResponse or onErrorResponse on
        // this same instance.
        requestQueue.add(jsonObjReq);
    }
}
