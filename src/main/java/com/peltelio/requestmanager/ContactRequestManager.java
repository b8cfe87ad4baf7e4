/*
 * Fetches the app's support details and settings from the server, saves them in the user session
 * and publishes each provider's transfer limits to shared static holders. A caller gets the single
 * instance from getInstance, then calls sendRequest with a listener, URL and form parameters.
 * Volley later calls back onResponse or onErrorResponse on this same object. onResponse builds
 * five fresh limit models from the JSON object, saves the settings through the static session,
 * assigns the models to TransferModelHolder, AppData, DmrModelStore and AppDataLists, and only
 * then reports "SET". Every outcome reaches the listener as one onResponse2 call with a status
 * word and a message.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.claremodel.ClareModel;
import com.peltelio.config.AppConfig;
import com.peltelio.ipaydmr.model.TransferMode;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.EkoModel;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.rbldmr.model.Account;
import com.peltelio.shared.utils.AppData;
import com.peltelio.spdmr.transfermodel.TransferLimits;
import com.peltelio.spdmr.utils.TransferModelHolder;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Implements both Volley callbacks, so one object is the success and the error listener for every
 * request it sends.
 */
public class ContactRequestManager implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Set once by getInstance and never cleared, so the manager keeps the application Context of
     * the first call and ignores later ones.
     */
    public static ContactRequestManager instance;
    public static final String TAG = ContactRequestManager.class.getSimpleName();
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Static and created only inside getInstance; onResponse saves through it, so the manager must
     * be obtained from getInstance rather than the constructor.
     */
    public static AppSession session;
    /**
     * Each sendRequest replaces this, so when two requests are in flight both results go to the
     * most recent listener.
     */
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest, then the URL, which is attached to Crashlytics
     * reports.
     */
    public String lastRequest="blank";
    /**
     * Transfer mode names default to "IMPS" and change only when a response carries the matching
     * section; they are not reset between responses, so a name from an earlier response survives a
     * later one that omits the section.
     */
    public String spdmrName="IMPS",ekoName="IMPS",clareName="IMPS",rblName="IMPS",ipayName="IMPS";

    /**
     * These models are rebuilt at the start of every onResponse, so after a response they hold
     * only that response's values.
     */
    public TransferLimits spdmrModel;

    public Account rblModel;
    public TransferMode ipayModel;
    public EkoModel ekoModel;
    public ClareModel clareModel;


    public ContactRequestManager(Context context){
        this.context=context;
        // Uses the request queue shared through VolleyProvider instead of creating its own.
        requestQueue=VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static ContactRequestManager getInstance(Context context){
        if(instance==null){
            instance=new ContactRequestManager(context.getApplicationContext());
            session=new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Maps HTTP failures to configured messages: 404, 500, 503 and 504 each have their own text,
     * and any other code gets the server error text, e.g. a 502 reply gives ("ERROR",
     * AppConfig.serverErrorMessage).
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // When the error carries no network response, as on a timeout or lost connection, the
            // listener gets serverErrorMessage; a response without a body gets no callback.
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 404:
                            listener.onResponse2("ERROR",AppConfig.notFoundMessage);
                            break;

                        case 500:
                            listener.onResponse2("ERROR",AppConfig.genericErrorMessage);
                            break;
                        case 503:
                            listener.onResponse2("ERROR",AppConfig.maintenanceMessage);
                            break;
                        case 504:
                            listener.onResponse2("ERROR",AppConfig.gatewayTimeoutMessage);
                            break;
                        default:
                            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
                            break;
                    }
                    if (AppConfig.featureEnabled)
                        Log.e(TAG,"onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Runs for every error, whichever branch was taken, tagging the report with the last
        // request's URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Fresh models each time mean a section missing from this response reaches the shared
            // holders as a default-constructed object, not as the previous values.
            spdmrModel=new TransferLimits();
            rblModel=new Account();
            ipayModel=new TransferMode();
            ekoModel=new EkoModel();
            clareModel=new ClareModel();
            JSONObject jsonObject;

            // A body that is exactly "null", empty or "[]" goes to the "ELSE" callback instead of
            // being read as settings.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject js=new JSONObject(response);

                String websiteName=js.getString("websitename");
                String supportContact=js.getString("supportcontact");
                String supportEmail=js.getString("supportemail");
                String supportAddress=js.getString("supportaddress");
                String supportHrs=js.getString("supporthrs");
                String showBackground=js.getString("showbackground");
                String backgroundImagePath=js.getString("backgroundimagepath");
                String isUsernameMobileNumber=js.getString("isusernamemobilenumber");
                String supportCallButtonNumber=js.getString("supportcallbuttonnumber");

                String checkGst= js.getString("checkgst");
                String forceGst= js.getString("forcegst");
                String gstFieldsReadonly= js.getString("gstfieldsreadonly");
                String allowGstSkip= js.getString("allowgstskip");


                String whatsappNumber= js.getString("whatsappnumber");

                String enablePin= js.getString("enablepin");
                String enablePinForFundTransfer= js.getString("enablepinforfundtransfer");
                String enablePinForLogin= js.getString("enablepinforlogin");


                    // each transfer section is optional and may be sent as the literal "null"
                    if(js.has("spaisadmr") && !js.getString("spaisadmr").equals("null")){
                        jsonObject=js.getJSONObject("spaisadmr");
                        // The section name is kept twice: in the string field later handed to
                        // saveUserSettings and inside the model itself.
                        spdmrName=jsonObject.getString("name");
                        spdmrModel.setName(jsonObject.getString("name"));
                        spdmrModel.setMinamt(jsonObject.getString("minamt"));
                        spdmrModel.setMaxamt(jsonObject.getString("maxamt"));
                        spdmrModel.setDisplaymessage(jsonObject.getString("displaymessage"));
                        spdmrModel.setValidationmessage(jsonObject.getString("validationmessage"));
                    }

                    if(js.has("rbldmr") && !js.getString("rbldmr").equals("null")){
                        jsonObject=js.getJSONObject("rbldmr");
                        rblName=jsonObject.getString("name");
                        rblModel.setName(jsonObject.getString("name"));
                        rblModel.setMinamt(jsonObject.getString("minamt"));
                        rblModel.setMaxamt(jsonObject.getString("maxamt"));
                        rblModel.setDisplaymessage(jsonObject.getString("displaymessage"));
                        rblModel.setValidationmessage(jsonObject.getString("validationmessage"));
                    }

                    if(js.has("ipaydmr") && !js.getString("ipaydmr").equals("null")){
                        jsonObject=js.getJSONObject("ipaydmr");
                        ipayName=jsonObject.getString("name");
                        ipayModel.setName(jsonObject.getString("name"));
                        ipayModel.setMinamt(jsonObject.getString("minamt"));
                        ipayModel.setMaxamt(jsonObject.getString("maxamt"));
                        ipayModel.setDisplaymessage(jsonObject.getString("displaymessage"));
                        ipayModel.setValidationmessage(jsonObject.getString("validationmessage"));
                    }

                    if(js.has("ekodmr") && !js.getString("ekodmr").equals("null")){
                        jsonObject=js.getJSONObject("ekodmr");
                        ekoName=jsonObject.getString("name");
                        ekoModel.setName(jsonObject.getString("name"));
                        ekoModel.setMinamt(jsonObject.getString("minamt"));
                        ekoModel.setMaxamt(jsonObject.getString("maxamt"));
                        ekoModel.setDisplaymessage(jsonObject.getString("displaymessage"));
                        ekoModel.setValidationmessage(jsonObject.getString("validationmessage"));
                    }

                    if(js.has("claredmr") && !js.getString("claredmr").equals("null")){
                        jsonObject=js.getJSONObject("claredmr");
                        clareName=jsonObject.getString("name");
                        clareModel.setName(jsonObject.getString("name"));
                        clareModel.setMinamt(jsonObject.getString("minamt"));
                        clareModel.setMaxamt(jsonObject.getString("maxamt"));
                        clareModel.setDisplaymessage(jsonObject.getString("displaymessage"));
                        clareModel.setValidationmessage(jsonObject.getString("validationmessage"));
                        // Only this section copies its "transfermodes" value, and it is stored
                        // through setRemark.
                        clareModel.setRemark(jsonObject.getString("transfermodes"));
                    }

                // Argument order must match the parameter order of saveUserSettings; the mode
                // names come from the fields, so "IMPS" defaults or earlier names are saved for
                // absent sections.
                session.saveUserSettings(websiteName,supportContact,supportEmail,supportAddress,supportHrs,showBackground,backgroundImagePath,checkGst,forceGst,gstFieldsReadonly,allowGstSkip,isUsernameMobileNumber,spdmrName,ekoName,clareName,ipayName,supportCallButtonNumber,whatsappNumber,enablePin,enablePinForFundTransfer,enablePinForLogin);

                // The models are published before the "SET" callback, so a listener that reads
                // these holders sees the new values.
                TransferModelHolder.transferModel=spdmrModel;
                AppData.account=rblModel;
                DmrModelStore.session=ipayModel;
                AppDataLists.ekoModel=ekoModel;
                AppDataLists.clareModel=clareModel;



                listener.onResponse2("SET","Setting");


            }else{
                listener.onResponse2("ELSE","Server not Responding!");
            }

        } catch (Exception ex) {

            // Reached for any exception during parsing, saving or publishing, so the session and
            // holders may be only partly updated when "ERROR" is reported.
            listener.onResponse2("ERROR","Something wrong happening!!");
            // The exception type, not the response body, is included in the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG,ex.toString());

        }

        // Runs after both the success and the failure paths.
        if (AppConfig.featureEnabled)
            Log.e(TAG,"Response  :: " +response);
    }

    /**
     * The listener and lastRequest are set before the request is queued, so the callbacks, which
     * run later, see this request's values.
     */
    public void sendRequest(ResponseListener listener, String reqUrl, Map<String,String> params){
        this.listener=listener;
        Request<String> request=new ParamStringRequest(reqUrl,params,this,this);
        if (AppConfig.featureEnabled)
            Log.e(TAG,reqUrl.toString()+params.toString());
        lastRequest=reqUrl.toString();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
