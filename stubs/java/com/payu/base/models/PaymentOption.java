/*
 * Stand-in for PayU Checkout Pro (not served): one concrete way to pay (a bank, a wallet, ...).
 */
package com.payu.base.models;

public class PaymentOption {
    private PaymentType paymentType;
    private boolean bankDown;

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public boolean isBankDown() {
        return bankDown;
    }
}
