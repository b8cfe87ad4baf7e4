/*
 * Stand-in for PayU Checkout Pro (not served): receives the reply text of a PayUNetworkAsyncTask with the name it was started under.
 */
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String response, String methodName);
}
