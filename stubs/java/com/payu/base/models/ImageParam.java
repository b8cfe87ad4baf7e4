/*
 * Stand-in for PayU Checkout Pro (not served): what an image is asked for: a payment option, whether it is for a card, a default drawable
 * and a bank code.
 */
package com.payu.base.models;

public class ImageParam {
    public final PaymentOption paymentOption;
    public final boolean isCard;
    public final int defaultDrawable;
    public final String bankCode;

    public ImageParam(PaymentOption paymentOption, boolean isCard, int defaultDrawable, String bankCode) {
        this.paymentOption = paymentOption;
        this.isCard = isCard;
        this.defaultDrawable = defaultDrawable;
        this.bankCode = bankCode;
    }
}
