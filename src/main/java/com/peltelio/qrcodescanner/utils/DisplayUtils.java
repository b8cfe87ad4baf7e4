/*
 * Screen size helper for the QR scanner overlay: getScreenWidth gives the display width in pixels.
 */
package com.peltelio.qrcodescanner.utils;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
