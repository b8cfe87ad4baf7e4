/*
 * Fetches a list of down-line users over the shared Volley queue and turns the JSON array reply
 * into DownLineUserBean objects. Callers take the single instance from getInstance and call
 * sendRequest with a ResponseListener. Volley then calls onResponse or onErrorResponse on that
 * same instance, and each reports back through listener.onResponse2 with a tag (DOWNUSER, ELSE or
 * ERROR) and a message.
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
import com.peltelio.model.DownLineUserBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLineUserRequest implements Response.Listener<String>, Response.ErrorListener
{
    /**
     * Built lazily by getInstance and never reset, so the application Context of the first call is
     * kept for the rest of the process.
     */
    public static DownLineUserRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = DownLineUserRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    public String requestInfo="blank";
    public List<DownLineUserBean> users;

    public DownLineUserRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static  DownLineUserRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new DownLineUserRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            // A status message is picked only when Volley attached a response with a body. For
            // example, a 503 gives ("ERROR", maintenanceMessage), and an unlisted code such as 401
            // gives serverErrorMessage.
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;

                    default:
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
            }


        }
        catch (Exception pe)
        {
            pe.printStackTrace();
            listener.onResponse2("ERROR",AppConfig.serverErrorMessage);
        }
        // Sits outside the try, so each error is sent to Crashlytics tagged with the URL of the
        // last send.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response)
    {

        try
        {


            users = new ArrayList<DownLineUserBean>();
            // Bodies "null", empty or "[]" mean no records; anything else must parse as a JSON
            // array or the catch reports ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONArray jsonArray = new JSONArray(response);
                for (int x = 0; x < jsonArray.length(); x++)
                {
                    JSONObject jsonData = jsonArray.getJSONObject(x);
                    DownLineUserBean resObj = new DownLineUserBean();
                    // getString throws on a missing key, so one element without username or name
                    // sends the whole reply to the catch.
                    resObj.setUsername(jsonData.getString("username"));
                    resObj.setName(jsonData.getString("name"));
                    users.add(resObj);
                }

                // Published only after every element parsed; a failure part way leaves the
                // previous list in place. For [{"username":"u1","name":"A"}]
                // one bean is stored and the listener gets ("DOWNUSER","Load").
                AppDataLists.downLineUserList = users;

                listener.onResponse2("DOWNUSER","Load");
            }
            else
            {

                AppDataLists.downLineUserList = users;
                listener.onResponse2("ELSE","No Record Found User!");

            }


        }catch (Exception e){
            listener.onResponse2("ERROR","Something wrong happening!!");
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e.getClass().getName()));
        }

        if (AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ResponseListener listener, String url, final Map<String, String> param)
    {
        // Kept on the shared instance, so both callbacks report to the listener set by the latest
        // sendRequest.
        this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        requestInfo=url.toString();
         // Allows 300000 ms per attempt and one retry; Volley adds timeout × 1.0 before retrying,
         // so the second attempt may wait 600000 ms.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }

}
