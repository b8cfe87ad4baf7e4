/*
 * Stand-in for PayU Checkout Pro (not served): the layer that fetches checkout data; here only the option icon lookup is used.
 */
package com.payu.base.models;

import com.payu.base.listeners.OnFetchImageListener;

public abstract class BaseApiLayer {
    public abstract void getImageForPaymentOption(ImageParam imageParam, OnFetchImageListener listener);
}
