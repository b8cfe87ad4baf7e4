/*
 * Stand-in for PayU Checkout Pro (not served): the kinds of payment a checkout offers.
 */
package com.payu.base.models;

public enum PaymentType {
    CARD, NB, UPI, WALLET, EMI, NEFTRTGS, L1_OPTION
}
