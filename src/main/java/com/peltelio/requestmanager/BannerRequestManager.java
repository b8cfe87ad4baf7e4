/*
 * Downloads the list of banners, turns each entry into a BannerModel with an absolute image URL
 * and stores the list in AppDataLists.bannerList for other code to read. Callers get the single
 * instance from getInstance and call sendRequest; Volley then calls onResponse or onErrorResponse
 * here. A non-empty list is published and reported to the listener as "899". An empty reply only
 * replaces the stored list with an empty one and makes no callback.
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
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.BannerModel;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerRequestManager implements Response.Listener<String>, Response.ErrorListener{
    public static BannerRequestManager instance;
    public static final String TAG = BannerRequestManager.class.getSimpleName();

    public Context context;
    public RequestQueue requestQueue;
    public static AppSession session;
    /**
     * Replaced by each sendRequest, so overlapping requests report to the newest listener.
     */
    public ResponseListener listener;
    public String lastRequest="blank";
    /**
     * Rebuilt on every response; after a parse failure it may hold only the entries read before
     * the failure.
     */
    public List<BannerModel> banners;
    public BannerRequestManager(Context context){
        this.context=context;
        requestQueue= VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    public static BannerRequestManager getInstance(Context context){
        if(instance==null){
            instance=new BannerRequestManager(context.getApplicationContext());
            session=new AppSession(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * HTTP codes 404, 500, 503 and 504 get their own configured text and all others the server
     * error text; errors with no network response get the server error text, and a response
     * without a body reaches no listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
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
        // Every error is reported with the last request's URL, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try{
            // Created before the emptiness check so the empty branch can publish an empty list.
            banners=new ArrayList<>();
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONArray jsonArray=new JSONArray(response);

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);

                    BannerModel model=new BannerModel();
                    model.setPosition(object.getString("position"));
                    // Entries carry a relative path that is prefixed with the configured site
                    // address, e.g. websiteUrl followed by "img/a.png".
                    model.setBannerurl(AppConfig.websiteUrl+object.getString("bannerurl"));
                    banners.add(model);
                }
                // Assigned only after every entry is read, so if an entry fails the previously
                // stored list stays in AppDataLists.
                AppDataLists.bannerList=banners;
                listener.onResponse2("899","Load");


            }else{
                // For "null", empty or "[]" bodies the stored list is cleared and no callback is
                // made, so a listener waiting for "899" hears nothing.
                AppDataLists.bannerList=banners;
            }

        }catch (Exception ex){
            // Reached when the body is not a JSON array of objects; the exception type is sent to
            // Crashlytics.
            listener.onResponse2("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getName()));
            if (AppConfig.featureEnabled)
                Log.e(TAG,ex.toString());
        }

        if (AppConfig.featureEnabled)
            Log.e(TAG,"Response  :: " +response);
    }


    public void sendRequest(ResponseListener listener, String reqUrl, Map<String,String> params){
        this.listener=listener;
        // The listener is stored before the request is queued, because the callbacks read it
        // later.
        Request<String> request=new ParamStringRequest(reqUrl,params,this,this);
        if (AppConfig.featureEnabled)
            Log.e(TAG,reqUrl.toString()+params.toString());
        lastRequest=reqUrl.toString();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
