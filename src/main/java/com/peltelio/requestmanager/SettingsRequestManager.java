/*
 * Reads a JSON settings object and persists seventeen general fields plus a transfer-mode name per
 * provider through AppSession. It also publishes one limits model per money-transfer provider to
 * static holders: TransferModelHolder, AppData, DmrModelStore and AppDataLists. request queues the
 * call, and onResponse does all parsing, saving and publishing. Failures in either callback are
 * only logged, and only when AppConfig.featureEnabled is set.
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

import org.json.JSONObject;

import java.util.Map;

public class SettingsRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = SettingsRequestManager.class.getSimpleName();
    public static SettingsRequestManager instance;
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Created together with the first instance; the application Context of that first getInstance
     * call is the one both keep, and later Contexts are ignored.
     */
    public static AppSession session;
    public ResponseListener listener;
    public TransferLimits transferSettings;
    public Account rblSettings;
    public TransferMode ipaySettings;
    public EkoModel ekoModel;
    public ClareModel clareSettings;

    /**
     * These names start as "IMPS" and are never reset between replies, so when a provider section
     * is absent the value from an earlier reply, or this default, is what gets saved.
     */
    public String spTransferMode="IMPS",ekoTransferMode="IMPS",clareTransferMode="IMPS",rblTransferMode="IMPS",ipayTransferMode="IMPS";
    public SettingsRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static SettingsRequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new SettingsRequestManager(context.getApplicationContext());
            session = new AppSession(context.getApplicationContext());

        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try{

            // Fresh model objects for each reply, so a provider with no section is published as an
            // empty model rather than keeping earlier limits.
            transferSettings = new TransferLimits();
            rblSettings = new Account();
            ipaySettings = new TransferMode();
            ekoModel = new EkoModel();
            clareSettings = new ClareModel();
            // Anything other than a JSON object, including "null" or "[]", throws here, and the
            // catch only logs, so nothing is saved or published.
            JSONObject mainObject =new JSONObject(response);

            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){

                // Every one of these seventeen keys must be present; a single missing key aborts
                // the whole reply with nothing stored.
                String websitename = mainObject.getString("websitename");
                String supportcontact = mainObject.getString("supportcontact");
                String supportemail = mainObject.getString("supportemail");
                String supportaddress = mainObject.getString("supportaddress");
                String supporthrs = mainObject.getString("supporthrs");
                String showbackground = mainObject.getString("showbackground");
                String backgroundimagepath = mainObject.getString("backgroundimagepath");
                String isusernamemobilenumber = mainObject.getString("isusernamemobilenumber");
                String supportcallbuttonnumber = mainObject.getString("supportcallbuttonnumber");
                String checkgst = mainObject.getString("checkgst");
                String forcegst = mainObject.getString("forcegst");
                String gstfieldsreadonly = mainObject.getString("gstfieldsreadonly");
                String allowgstskip = mainObject.getString("allowgstskip");
                String whatsappnumber = mainObject.getString("whatsappnumber");
                String enablepin = mainObject.getString("enablepin");
                String enablepinforfundtransfer = mainObject.getString("enablepinforfundtransfer");
                String enablepinforlogin = mainObject.getString("enablepinforlogin");

                // has() screens out a missing key, and the "null" comparison screens out a JSON
                // null, since Android's getString returns the text "null" for it. Either way the
                // section is skipped: "spaisadmr": null leaves transferSettings empty and
                // spTransferMode unchanged.
                if(mainObject.has("spaisadmr") &&!mainObject.getString("spaisadmr").equals("null")){
                    // A present section must hold name, minamt, maxamt, displaymessage and
                    // validationmessage, or the whole reply is abandoned. Amounts are kept as
                    // text.
                    JSONObject spaisadmr = mainObject.getJSONObject("spaisadmr");
                    spTransferMode = spaisadmr.getString("name");
                    transferSettings.setName(spaisadmr.getString("name"));
                    transferSettings.setMinamt(spaisadmr.getString("minamt"));
                    transferSettings.setMaxamt(spaisadmr.getString("maxamt"));
                    transferSettings.setDisplaymessage(spaisadmr.getString("displaymessage"));
                    transferSettings.setValidationmessage(spaisadmr.getString("validationmessage"));
                }

                if(mainObject.has("rbldmr") && !mainObject.getString("rbldmr").equals("null")){
                    JSONObject rbldmr = mainObject.getJSONObject("rbldmr");
                    rblTransferMode = rbldmr.getString("name");
                    rblSettings.setName(rbldmr.getString("name"));
                    rblSettings.setMinamt(rbldmr.getString("minamt"));
                    rblSettings.setMaxamt(rbldmr.getString("maxamt"));
                    rblSettings.setDisplaymessage(rbldmr.getString("displaymessage"));
                    rblSettings.setValidationmessage(rbldmr.getString("validationmessage"));
                }

                if(mainObject.has("ipaydmr") &&!mainObject.getString("ipaydmr").equals("null")){
                    JSONObject ipaydmr = mainObject.getJSONObject("ipaydmr");
                    ipayTransferMode = ipaydmr.getString("name");
                    ipaySettings.setName(ipaydmr.getString("name"));
                    ipaySettings.setMinamt(ipaydmr.getString("minamt"));
                    ipaySettings.setMaxamt(ipaydmr.getString("maxamt"));
                    ipaySettings.setDisplaymessage(ipaydmr.getString("displaymessage"));
                    ipaySettings.setValidationmessage(ipaydmr.getString("validationmessage"));
                }

                if(mainObject.has("ekodmr") &&!mainObject.getString("ekodmr").equals("null")){
                    JSONObject ekodmr = mainObject.getJSONObject("ekodmr");
                    ekoTransferMode = ekodmr.getString("name");
                    ekoModel.setName(ekodmr.getString("name"));
                    ekoModel.setMinamt(ekodmr.getString("minamt"));
                    ekoModel.setMaxamt(ekodmr.getString("maxamt"));
                    ekoModel.setDisplaymessage(ekodmr.getString("displaymessage"));
                    ekoModel.setValidationmessage(ekodmr.getString("validationmessage"));
                }

                if(mainObject.has("claredmr") &&!mainObject.getString("claredmr").equals("null")){
                    JSONObject claredmr = mainObject.getJSONObject("claredmr");
                    clareTransferMode = claredmr.getString("name");
                    clareSettings.setName(claredmr.getString("name"));
                    clareSettings.setMinamt(claredmr.getString("minamt"));
                    clareSettings.setMaxamt(claredmr.getString("maxamt"));
                    clareSettings.setDisplaymessage(claredmr.getString("displaymessage"));
                    clareSettings.setValidationmessage(claredmr.getString("validationmessage"));
                    // Only this provider also needs a transfermodes key, which is stored through
                    // setRemark.
                    clareSettings.setRemark(claredmr.getString("transfermodes"));
                }

                // Arguments are positional. isusernamemobilenumber comes after the GST flags, and
                // the mode names follow in sp, eko, clare, ipay order, so this list must match the
                // AppSession.saveUserSettings parameters exactly.
                session.saveUserSettings(websitename,supportcontact,supportemail,supportaddress,supporthrs,showbackground,backgroundimagepath,
                        checkgst,forcegst,gstfieldsreadonly,allowgstskip,isusernamemobilenumber,
                        spTransferMode,ekoTransferMode,clareTransferMode,ipayTransferMode,supportcallbuttonnumber,whatsappnumber,enablepin,enablepinforfundtransfer,enablepinforlogin);

                // Publishing happens only after saving succeeds, so a failure anywhere above
                // leaves every holder pointing at the previous reply's models.
                TransferModelHolder.transferModel= transferSettings;
                AppData.account= rblSettings;
                DmrModelStore.session= ipaySettings;
                AppDataLists.ekoModel=ekoModel;
                AppDataLists.clareModel=clareSettings;
            }
        }catch (Exception e){
            if (AppConfig.featureEnabled) {
                Log.e(TAG,""+e.toString());
            }
        }
        if (AppConfig.featureEnabled) {
            // Runs for every reply, whether or not it parsed.
            Log.e(TAG,"Response  :: "+response);
        }

    }
    /**
     * Replaces the stored listener and queues a form request with this object as both success and
     * error handler.
     */
    public void request(ResponseListener listener, String url, final Map<String, String> data) {
        this.listener = listener;
        Request<String> request = new ParamStringRequest(url,  data, this,
                this);
        if (AppConfig.featureEnabled) {
            Log.e(TAG, ""+url.toString()+data.toString());
        }
        // Five-minute timeout with one retry at backoff 1.0, which gives the second attempt 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // No callback is made here; the error is logged only when featureEnabled is set.
        if (AppConfig.featureEnabled) {
            Log.e(TAG,"onErrorResponse  :: "+error.toString());
        }

    }
}
