/*
 * Stand-in for PayU Checkout Pro (not served): the payment-mode icons, as framework drawables (the checkout screens are not part of this
 * stand-in; see LayoutResources).
 */
package com.payu.ui;

public final class DrawableResources {
    public static final int payu_credit_debit_cards = android.R.drawable.ic_menu_agenda;
    public static final int payu_netbanking = android.R.drawable.ic_menu_compass;
    public static final int payu_upi = android.R.drawable.ic_menu_send;
    public static final int payu_wallet = android.R.drawable.ic_menu_save;
    public static final int payu_emi = android.R.drawable.ic_menu_recent_history;
    public static final int payu_neft_rtgs = android.R.drawable.ic_menu_upload;
}
