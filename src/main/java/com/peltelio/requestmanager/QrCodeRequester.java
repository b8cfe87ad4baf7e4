/*
 * Requests a QR code link through the shared Volley queue and passes it to the caller's
 * ResponseListener under the tag QR when the reply's statuscode is SUCCESS. A failure of the
 * request itself is reported with one fixed connection message, whatever its cause or HTTP status.
 * sendRequest stores the listener and a URL description that both callbacks read.
 * Failures and empty replies are recorded to Crashlytics with that description.
 */
package com.peltelio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.network.ParamStringRequest;
import com.peltelio.network.VolleyProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class QrCodeRequester implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = QrCodeRequester.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    public static QrCodeRequester instance;
    public String requestInfo = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Set together with the instance in getInstance; the constructor does not assign it.
     */
    public static AppSession appSession;

    public QrCodeRequester(Context context){
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static QrCodeRequester getInstance(Context context)
    {
        if (instance == null) {
            instance = new QrCodeRequester(context.getApplicationContext());
            appSession = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ignores the status code entirely, so a 404 and a timeout both give the same slow-connection
     * message tagged ERROR.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        listener.onResponse2 ("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        // Recorded on every failure, with the request description first.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Stays empty unless i reports true for qrcodelink, so a SUCCESS reply in that case sends
        // QR with an empty string.
        String qrcodelink = "";
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResponse2 ("ELSE", "Server not Responding!");
                // The empty-reply branch is also reported to Crashlytics, not only the catch
                // block.
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            } else {
                // A body that is not a JSON object ends in the catch block
                JSONObject jsonObject= new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if(jsonObject.has("qrcodelink")) {
                    qrcodelink = jsonObject.getString("qrcodelink");
                }
                if (statuscode.equals("SUCCESS")) {
                    // On success the status text is dropped and only the link is passed on.
                    listener.onResponse2 ("QR", qrcodelink);
                }
                else if (statuscode.equals("FAILED")) {
                    listener.onResponse2 (statuscode, status);
                }
                else
                {
                    // An unknown code keeps the server's status and appends the fixed text; for
                    // example, status "Pending" becomes "Pending Server not Responding!".
                    listener.onResponse2 (statuscode, status + " Server not Responding!");
                }
            }
        }
        catch (Exception ex) {
            // Any exception in the try, including a body that is not a JSON object, ends here with
            // ERROR.
            listener.onResponse2 ("ERROR", "Something wrong happening!!");
            if(AppConfig.featureEnabled) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + ex.getClass().getName()));
        }
        if(AppConfig.featureEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String URL, Map<String, String> params){
        this.listener = listener;
        ParamStringRequest strReq = new ParamStringRequest(URL, params,this, this);
        if(AppConfig.featureEnabled) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Set before the request is added to the queue, so callbacks describe this call.
        requestInfo = URL.toString ();
        // A 300000 ms first timeout; under Volley's default single retry with multiplier 1, the
        // retry gets 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
