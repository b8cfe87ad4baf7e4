/*
 * Stand-in for PayU Checkout Pro (not served): builds an analytics event text and reads a verify result.
 */
package com.payu.socketverification.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketResponseUtil {

    public static String buildAnalyticsData(Context context, String key, String value, String bank, String category, String label, String txnId) {
        JSONObject event = new JSONObject();
        try {
            event.put("package", context.getPackageName());
            event.put("key", key);
            event.put("value", value);
            event.put("bank", bank);
            event.put("category", category);
            event.put("label", label);
            event.put("txnid", txnId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return event.toString();
    }

    public static String parseVerifyResult(String result) {
        return result;
    }
}
