/*
 * Stand-in for the UPI SDK com.bhimapp.upisdk (not served; obfuscated entry name kept). k starts
 * a UPI order. Payments are a billing service that is not available here, so every order answers
 * as not made: the listener's r (order failed) is called on the main thread.
 */
package com.bhimapp.upisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.bhimapp.upisdk.listeners.b;
import com.bhimapp.upisdk.model.OrderUpiRequest;

public class a {

    public static void k(Activity activity, b listener, OrderUpiRequest request, FragmentManager fragmentManager) {
        new Handler(Looper.getMainLooper()).post(() -> listener.r("UPI payment was not made: the payment service is not available"));
    }
}
