/*
 * Callback that reports a transaction's status, message and custom message as strings.
 */
package com.peltelio.listener;

public interface OnTransactionListener {

    void onTransaction(String status, String message, String custommessage);
}
