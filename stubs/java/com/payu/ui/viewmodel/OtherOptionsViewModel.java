/*
 * Stand-in for PayU Checkout Pro (not served): the state behind the "other payment options" list; told which mode the user picked.
 */
package com.payu.ui.viewmodel;

import com.payu.base.models.PaymentMode;

public class OtherOptionsViewModel {
    private PaymentMode selectedPaymentMode;

    public void onPaymentModeSelected(PaymentMode paymentMode) {
        this.selectedPaymentMode = paymentMode;
    }

    public PaymentMode getSelectedPaymentMode() {
        return selectedPaymentMode;
    }
}
