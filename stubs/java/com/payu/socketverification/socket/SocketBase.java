/*
 * Stand-in for PayU Checkout Pro (not served): base of the UPI status pollers; told when the transaction is cancelled.
 */
package com.payu.socketverification.socket;

public abstract class SocketBase {
    public abstract void onTranscationCancelled();
}
