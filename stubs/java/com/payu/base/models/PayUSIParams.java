/*
 * Stand-in for PayU Checkout Pro (not served): standing-instruction (recurring payment) settings, made with its Builder.
 */
package com.payu.base.models;

public class PayUSIParams {
    private boolean isFreeTrial;
    private String billingAmount, billingCurrency, paymentStartDate, paymentEndDate, remarks;
    private PayUBillingCycle billingCycle;
    private int billingInterval;
    private PayuBillingRule billingRule;
    private PayuBillingLimit billingLimit;

    public static class Builder {
        private final PayUSIParams params = new PayUSIParams();

        public Builder setIsFreeTrial(boolean isFreeTrial) {
            params.isFreeTrial = isFreeTrial;
            return this;
        }

        public Builder setBillingAmount(String billingAmount) {
            params.billingAmount = billingAmount;
            return this;
        }

        public Builder setBillingCycle(PayUBillingCycle billingCycle) {
            params.billingCycle = billingCycle;
            return this;
        }

        public Builder setBillingCurrency(String billingCurrency) {
            params.billingCurrency = billingCurrency;
            return this;
        }

        public Builder setBillingInterval(int billingInterval) {
            params.billingInterval = billingInterval;
            return this;
        }

        public Builder setPaymentStartDate(String paymentStartDate) {
            params.paymentStartDate = paymentStartDate;
            return this;
        }

        public Builder setPaymentEndDate(String paymentEndDate) {
            params.paymentEndDate = paymentEndDate;
            return this;
        }

        public Builder setBillingRule(PayuBillingRule billingRule) {
            params.billingRule = billingRule;
            return this;
        }

        public Builder setBillingLimit(PayuBillingLimit billingLimit) {
            params.billingLimit = billingLimit;
            return this;
        }

        public Builder setRemarks(String remarks) {
            params.remarks = remarks;
            return this;
        }

        public PayUSIParams build() {
            return params;
        }
    }
}
