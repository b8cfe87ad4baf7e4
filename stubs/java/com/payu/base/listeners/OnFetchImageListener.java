/*
 * Stand-in for PayU Checkout Pro (not served): receives a fetched icon.
 */
package com.payu.base.listeners;

import android.graphics.Bitmap;

public interface OnFetchImageListener {
    void onImageGenerated(Bitmap bitmap);
}
