/*
 * Stand-in for PayU Checkout Pro (not served): a payment mode shown in the checkout (its type, name and options).
 */
package com.payu.base.models;

import java.util.ArrayList;

public class PaymentMode {
    private final PaymentType type;
    private final String name;
    private String l1OptionSubText;
    private boolean offerAvailable, paymentModeDown;
    private final ArrayList<PaymentOption> optionDetail = new ArrayList<>();

    public PaymentMode(PaymentType type, String name) {
        this.type = type;
        this.name = name;
    }

    public PaymentType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getL1OptionSubText() {
        return l1OptionSubText;
    }

    public boolean isOfferAvailable() {
        return offerAvailable;
    }

    public boolean isPaymentModeDown() {
        return paymentModeDown;
    }

    public ArrayList<PaymentOption> getOptionDetail() {
        return optionDetail;
    }
}
