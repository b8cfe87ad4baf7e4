/*
 * Polls a push service over HTTP for the final status of a UPI payment. sendRequest builds a JSON
 * POST body holding the payment's reference id and runs it on the shared AsyncTask thread pool,
 * against either the verify or the finish endpoint. The network task is created with
 * networkTaskListener and the method name, and onPayuNetworkAsyncTaskResponse handles results by
 * that name. A pending result re-posts verifyRunnable on verifyHandler after the poll interval,
 * and a final one goes to verifyResponseCallback and stops polling. The static paymentResponse
 * must be set before any request is sent.
 */
package com.payu.socketverification.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.bean.SocketBeanHolder;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketBase;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.SocketLogger;
import com.payu.socketverification.util.SocketResponseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiSocketPoller extends SocketBase implements PayuNetworkAsyncTaskInterface {


    /**
     * Static, so every poller reads the same payment; it supplies the reference id, the push
     * service base URL and the poll interval in seconds.
     */
    public static SocketPaymentResponse paymentResponse;
    public Activity activity;
    public String analyticsCategory;
    public String analyticsLabel;
    public PayUAnalytics analytics;

    public PayuNetworkAsyncTaskInterface networkTaskListener;

    public IVerifyResponse verifyResponseCallback;


    /**
     * With the default of -1 the counter, which starts at 1 and only grows, never matches, so
     * every verify request carries force=false.
     */
    public int forceCountNeeded = -1;
    public int forceCountCurrent = 1;

    /**
     * Handlers on which the runnables are posted; stopPolling removes pending posts and sets both
     * handlers to null, which turns off later re-posting.
     */
    public Handler finishHandler;
    public Handler verifyHandler;

    /**
     * Each run sends one finish request to the push service.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest("FINISH");
        }
    };

    /**
     * Each run sends one verify request; re-posted after every pending verify response.
     */
    public Runnable verifyRunnable = new Runnable() {
        @Override
        public void run() {
            SocketLogger.log("Post Delayed... ");
            sendRequest("VERIFY");
        }
    };


    /**
     * Removes pending runs and nulls each handler and runnable pair, so a second call does nothing
     * and the null checks in the response handler stop any further polling.
     */
    public void stopPolling() {

        if (finishHandler != null && finishRunnable != null) {
            finishHandler.removeCallbacks(finishRunnable);
            finishHandler = null;
            finishRunnable = null;
        }
        if (verifyHandler != null && verifyRunnable != null) {
            verifyHandler.removeCallbacks(verifyRunnable);
            verifyHandler = null;
            verifyRunnable = null;
        }
    }

    // Posts a verify or finish request for the current payment to the push service
    public final void sendRequest(String method) {

        // The body always has payuId; force is added only for verify requests.
        PayUNetworkAsyncTaskData task = new PayUNetworkAsyncTaskData();
        task.setHttpMethod("POST");
        JSONObject obj = new JSONObject();
        try {
            obj.put("payuId", paymentResponse.getReferenceId());
        } catch (JSONException e) {
            SocketLogger.log(e.getMessage());
            // Error code 1003 is used for every parse failure in this class.
            if (SocketBeanHolder.SINGLETON.socketEventListener != null)
                SocketBeanHolder.SINGLETON.socketEventListener.errorReceived(1003, "Parsing " + e.getMessage());
            this.stopPolling();
            e.printStackTrace();
        }

        if (method.equals("VERIFY")) {
            task.setUrl(paymentResponse.getPushServiceUrl() + "/upi/verify");
            SocketLogger.log("Force Count Needed " + forceCountNeeded);
            SocketLogger.log("Force Count current " + forceCountCurrent);
            // Every forceCountNeeded-th verify is forced: with forceCountNeeded 3, calls see
            // current 1 (false, now 2), 2 (false, now 3), 3 (true, reset to 1).
            if (forceCountCurrent == forceCountNeeded) {
                forceCountCurrent = 1;
                try {

                    obj.put("force", true);

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (SocketBeanHolder.SINGLETON.socketEventListener != null)
                        SocketBeanHolder.SINGLETON.socketEventListener.errorReceived(1003, "Verify Polling " + e.getMessage());
                    this.stopPolling();

                }

            } else {
                try {

                    obj.put("force", false);

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                forceCountCurrent++;
            }
        } else {
            // Logs the fallback to HTTP finish only while the activity is alive; analytics must be
            // non-null in that case.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                this.analytics.log(SocketResponseUtil.buildAnalyticsData(activity.getApplicationContext(), "upi_socket", "finish_using_http", null, analyticsCategory, analyticsLabel, null));


            task.setUrl(paymentResponse.getPushServiceUrl() + "/upi/finish");

        }
        task.setPostData(String.valueOf(obj));
        task.setContentType("application/json");

        // The method name travels with the task so the response handler can tell verify results
        // from finish results.
        PayUNetworkAsyncTask networkTask = new PayUNetworkAsyncTask(networkTaskListener, method);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    @Override
    public void onTranscationCancelled() {
        // Cancels pending polls before telling the socket event listener.
        stopPolling();
        if (SocketBeanHolder.SINGLETON.socketEventListener != null)
            SocketBeanHolder.SINGLETON.socketEventListener.transactionCancelled();
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String jsonObject, String methodName) {

        // Without a verify callback every response is dropped, including finish, so the activity
        // is not finished from here.
        if (verifyResponseCallback == null) return;

        switch (methodName) {
            case "VERIFY": {
                // A null verify response neither re-posts nor reports, so polling ends at this
                // point.
                if (jsonObject != null) {
                    try {
                        JSONObject object = new JSONObject(jsonObject);
                        if (object.has("result")) {

                            // The result is lowercased before the lookup. If it is pending, the
                            // next verify is scheduled after the interval: an interval string of
                            // "5" gives 5 × 1000 = 5000 ms. The string must parse as a whole
                            // number.
                            if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase())) {
                                if (verifyRunnable != null && verifyHandler != null)
                                    verifyHandler.postDelayed(verifyRunnable, (Long.parseLong(paymentResponse.getUpiServicePollInterval())) * 1000);

                            } else {
                                if (verifyResponseCallback != null) {
                                    verifyResponseCallback.getVerifyResponse(true, SocketResponseUtil.parseVerifyResult(object.get("result").toString()));
                                    this.stopPolling();
                                }
                            }
                        } else {

                            // A response without a result key is treated as still pending.
                            if (verifyRunnable != null && verifyHandler != null)
                                verifyHandler.postDelayed(verifyRunnable, (Long.parseLong(paymentResponse.getUpiServicePollInterval())) * 1000);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (SocketBeanHolder.SINGLETON.socketEventListener != null) {
                            SocketBeanHolder.SINGLETON.socketEventListener.errorReceived(1003, e.getMessage());
                        }
                        SocketLogger.log("Jsonexception " + e.getMessage());
                        this.stopPolling();
                    }
                }
                break;
            }
            case "FINISH": {
                // A finish restarts the force cycle, so the next verify counts from 1 again.
                forceCountCurrent = 1;
                SocketLogger.log("Finish response " + jsonObject);

                try {
                    // Turns a null body into the same error path as malformed JSON.
                    if (jsonObject == null) throw new JSONException("Finish response is null");
                    JSONObject object = new JSONObject(jsonObject);

                    if (object.has("result")) {
                        if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase())) {
                            if (verifyRunnable != null && verifyHandler != null)
                                verifyHandler.postDelayed(verifyRunnable, (Long.parseLong(paymentResponse.getUpiServicePollInterval())) * 1000);
                        } else if (verifyResponseCallback != null) {
                            verifyResponseCallback.getVerifyResponse(true, SocketResponseUtil.parseVerifyResult(object.get("result").toString()));
                            this.stopPolling();
                        }
                    }
                } catch (JSONException e) {
                    if (SocketBeanHolder.SINGLETON.socketEventListener != null)
                        SocketBeanHolder.SINGLETON.socketEventListener.errorReceived(1003, "Server Error while finishing");
                    e.printStackTrace();
                }
                // Runs after every finish response, so a verify re-posted just above is removed
                // again and polling ends after a finish.
                this.stopPolling();
                // Closes the hosting screen only while it is still alive.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                break;
            }
        }
    }

}
