/*
 * Stand-in for the UPI SDK com.bhimapp.upisdk (not served; its obfuscated names are kept, the
 * real ones are unknown): the listener an order reports to. i = the transaction's final result,
 * m = the order was created, r = the order failed (with a message), x = an error code and text.
 */
package com.bhimapp.upisdk.listeners;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

public interface b {
    void i(TransactionRes transactionRes);

    void m(OrderUpiResponse orderUpiResponse);

    void r(String message);

    void x(String code, String message);
}
