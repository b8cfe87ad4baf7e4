/*
 * Stand-in for PayU Checkout Pro (not served): collects analytics events; here they go to the log.
 */
package com.payu.payuanalytics.analytics.model;

import android.util.Log;

public class PayUAnalytics {
    public void log(String event) {
        Log.d("PayUAnalytics", String.valueOf(event));
    }
}
