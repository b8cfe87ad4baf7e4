/*
 * Reports whether Wi-Fi or mobile data is connected. The manager and both NetworkInfo results are
 * kept in public fields that each call overwrites.
 */
package com.peltelio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.peltelio.config.AppConfig;

public class CheckConnectivity {

    public ConnectivityManager connectivityManager;
    public NetworkInfo wifiInfo;
    public NetworkInfo mobileInfo;

    public Boolean isNetworkAvailable(Context context) {
        try {
            connectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);

            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If either transport is null for a device that lacks it, this line throws, and the
            // catch below turns that into false.
            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The error is logged only when AppConfig.featureEnabled is set, and the result is
            // false either way.
            if (AppConfig.featureEnabled) {
                Log.e("CheckConnectivity: ", e.getMessage());
            }
            return false;
        }
    }
}
