/*
 * Stand-in for PayU Checkout Pro (not served): debug log of the UPI status poller.
 */
package com.payu.socketverification.util;

import android.util.Log;

public final class SocketLogger {
    public static void log(String message) {
        Log.d("PayUSocket", String.valueOf(message));
    }
}
