/*
 * Loads a user list with balances over the shared Volley queue, turning the JSON array reply into
 * UserListBean objects and publishing them in AppDataLists.userList. sendRequest on the shared
 * instance records the listener and the request description and queues the call. onResponse builds
 * the list and tells the listener USER/Load, ELSE or ERROR, while onErrorResponse maps HTTP
 * failures to AppConfig messages.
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
import com.peltelio.model.UserListBean;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserListRequest implements Response.Listener<String>, Response.ErrorListener
{
    /**
     * Lazily created singleton; the Context kept is the application Context of the first
     * getInstance call.
     */
    public static UserListRequest instance=null;
    public Context context;
    public RequestQueue requestQueue;
    public static final String TAG = UserListRequest.class.getSimpleName();
    public ResponseListener listener;
    public static AppSession appSession;
    public String requestInfo="blank";
    /**
     * Rebuilt on every onResponse and shared by reference with AppDataLists.userList once a parse
     * succeeds.
     */
    public List<UserListBean> users;

    public UserListRequest(Context context) {
        this.context=context;
        requestQueue = VolleyProvider.getInstance(context)
                .getRequestQueue();
    }


    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance =  new UserListRequest(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try
        {
            NetworkResponse networkResponse = error.networkResponse;
            // HTTP status messages are chosen only when a reply with a body came back; 404 maps to
            // notFoundMessage and any unlisted code to serverErrorMessage.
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
        // Runs after the handling above, reporting the error to Crashlytics with the last request
        // description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }



    @Override
    public void onResponse(String response)
    {

        try
        {
            users = new ArrayList<UserListBean>();
            // Bodies "null", empty or "[]" count as no records; other bodies must be a JSON array
            // of objects.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONArray jsonArray = new JSONArray(response);
                for (int x = 0; x < jsonArray.length(); x++)
                {
                    JSONObject jsonData = jsonArray.getJSONObject(x);
                    UserListBean resObj = new UserListBean();

                    // All five keys must exist in every element, since getString throws on a
                    // missing one; the values, balances included, are kept as strings.
                    resObj.setUsername(jsonData.getString("username"));
                    resObj.setName(jsonData.getString("name"));
                    resObj.setBalance(jsonData.getString("balance"));
                    resObj.setDmrbalance(jsonData.getString("dmrbalance"));
                    resObj.setUserid(jsonData.getString("userid"));
                    users.add(resObj);
                }


                // Set only after the loop completes, so a failed element leaves the earlier list
                // in place, as does the ELSE branch. Two valid elements give a two-bean list and
                // ("USER","Load").
                AppDataLists.userList = users;

                listener.onResponse2("USER","Load");
            }
            else
            {

                listener.onResponse2("ELSE","No Record Found!");

            }


        }catch (Exception e){
            // Any JSON error reaches the caller as this fixed ERROR message.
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
    {  this.listener = listener;
        Request<String> stringRequest = new ParamStringRequest(url,param,this,this);
            if (AppConfig.featureEnabled) {
                Log.e(TAG, url.toString() + param.toString());
            }


        requestInfo=url.toString();
         // Gives the first attempt a 300000 ms timeout and allows one retry at 600000 ms after the
         // 1.0 backoff.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

         requestQueue.add(stringRequest);
    }

}
