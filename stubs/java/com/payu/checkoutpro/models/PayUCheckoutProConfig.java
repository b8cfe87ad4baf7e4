/*
 * Stand-in for PayU Checkout Pro (not served): how a checkout looks and behaves; the app only sets these values.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

public class PayUCheckoutProConfig {
    public ArrayList<PaymentMode> paymentModesOrder;
    public boolean showCbToolbar, autoSelectOtp, autoApprove;
    public boolean showExitConfirmationOnPaymentScreen, showExitConfirmationOnCheckoutScreen;
    public int surePayCount, merchantLogo, waitingTime, merchantResponseTimeout;
    public String merchantName;
}
