/*
 * Stand-in for PayU Checkout Pro (not served): the view ids in the checkout screens' layouts, named after the framework ids of the
 * layouts LayoutResources names (see there).
 */
package com.payu.ui;

public final class IdResources {
    public static final int tvOrderKey = android.R.id.text1;
    public static final int tvOrderValue = android.R.id.text2;
    public static final int ivPaymentOptionIcon = android.R.id.icon;
    public static final int tvPaymentOptionName = android.R.id.text1;
    public static final int ivRightArrow = android.R.id.icon2;
    public static final int tvOfferText = android.R.id.text2;
    public static final int tvPaymentOptionDetails = android.R.id.summary;
    public static final int tvBankDown = android.R.id.message;
    public static final int rlOtherOption = android.R.id.content;
}
