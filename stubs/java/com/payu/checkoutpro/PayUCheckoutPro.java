/*
 * Stand-in for PayU Checkout Pro (not served): opens a checkout for a payment. Payments are a billing service that cannot be reached
 * here, so every checkout answers at once, on the main thread, as a payment that was not made:
 * onPaymentFailure with a map holding "payuResponse" (a JSON text with status "failure") and an
 * empty "merchantResponse".
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class PayUCheckoutPro {

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProListener listener) {
        open(activity, params, new PayUCheckoutProConfig(), listener);
    }

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config, PayUCheckoutProListener listener) {
        HashMap<String, String> response = new HashMap<>();
        JSONObject payuResponse = new JSONObject();
        try {
            payuResponse.put("status", "failure");
            payuResponse.put("txnid", params.getTransactionId());
            payuResponse.put("amount", params.getAmount());
            payuResponse.put("error_Message", "The payment service is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        response.put("payuResponse", payuResponse.toString());
        response.put("merchantResponse", "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentFailure(response));
    }
}
