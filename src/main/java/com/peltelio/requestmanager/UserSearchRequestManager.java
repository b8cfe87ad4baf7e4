/*
 * Looks up users for a parameter map on the shared Volley queue and parses the JSON array reply
 * into UserListBean objects. It stores them in AppDataLists.userList before signalling
 * "USER"/"Load" to the listener. sendRequest records the listener and the request text, then
 * queues a ParamStringRequest whose success and error callbacks are this object. onErrorResponse
 * maps HTTP status codes to AppConfig messages. Because there is one shared instance, the listener
 * field belongs to the latest sendRequest.
 */
package com.peltelio.requestmanager;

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

public class UserSearchRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = UserSearchRequestManager.class.getSimpleName();


    public static UserSearchRequestManager instance;
    public Context context;

    public RequestQueue requestQueue;

    public static AppSession appSession;
    public ResponseListener listener;
    /**
     * Recreated on each response. After a successful parse it is the same list object as
     * AppDataLists.userList.
     */
    public List<UserListBean> users;

    public String lastRequest = "blank";


    public UserSearchRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Lazily creates the instance and appSession once; later calls return that instance whatever
     * context they pass.
     */
    public static UserSearchRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserSearchRequestManager(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response or body, the listener gets serverErrorMessage.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        listener.onResponse2("ERROR", AppConfig.notFoundMessage);
                        break;
                    case 503:
                        listener.onResponse2("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResponse2("ERROR", AppConfig.genericErrorMessage);
                        break;
                    case 504:
                        listener.onResponse2("ERROR", AppConfig.gatewayTimeoutMessage);
                        break;
                    default:
                        // Status codes other than 404, 503, 500 and 504 get serverErrorMessage.
                        listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
                        break;
                }
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            listener.onResponse2("ERROR", AppConfig.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {
            users = new ArrayList<>();
            // Unlike the parsed case, an empty reply leaves AppDataLists.userList holding the
            // previous search's users.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {


                listener.onResponse2("ELSE", "Server not Responding!");
            } else {

                // A body that is not a JSON array, such as an object, throws here and ends in the
                // "ERROR" callback.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UserListBean userListBean = new UserListBean();
                    // All four keys are required for each element. getString turns numeric values
                    // into text, so a numeric balance is stored as its string form.
                    userListBean.setUsername(jsonObject.getString("username"));
                    userListBean.setName(jsonObject.getString("name"));
                    userListBean.setBalance(jsonObject.getString("balance"));
                    userListBean.setUserid(jsonObject.getString("userid"));
                    users.add(userListBean);
                }

                // Published only after the whole array parses, so a failure midway keeps the old
                // list.
                AppDataLists.userList = users;
                listener.onResponse2("USER", "Load");

            }
        } catch (Exception e) {

            listener.onResponse2("ERROR", "Something wrong happening!!");
            // The crash report carries the request text and the exception type, not the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));

            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());

            }
        }
        if (AppConfig.featureEnabled)
            Log.e(TAG, "Response  :: " + response);

    }


    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        if (AppConfig.featureEnabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The first attempt times out after 300000 ms, and the one retry gets a timeout grown by
        // the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
