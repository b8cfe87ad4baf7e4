/*
 * Stand-in for PayU Checkout Pro (not served): receives the final result of UPI status polling.
 */
package com.payu.socketverification.interfaces;

public interface IVerifyResponse {
    void getVerifyResponse(boolean isVerified, String result);
}
