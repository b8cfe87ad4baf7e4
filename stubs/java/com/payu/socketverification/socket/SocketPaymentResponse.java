/*
 * Stand-in for PayU Checkout Pro (not served): what a UPI payment reply gives the poller: PayU's reference id, the push-service URL and
 * the poll interval in seconds.
 */
package com.payu.socketverification.socket;

public class SocketPaymentResponse {
    private String referenceId, pushServiceUrl, upiServicePollInterval;

    public String getReferenceId() {
        return referenceId;
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }
}
