/*
 * Stand-in for PayU Checkout Pro (not served): told when UPI status polling fails or the transaction is cancelled.
 */
package com.payu.socketverification.interfaces;

public interface SocketEventListener {
    void errorReceived(int code, String message);

    void transactionCancelled();
}
