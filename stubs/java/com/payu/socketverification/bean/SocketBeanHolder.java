/*
 * Stand-in for PayU Checkout Pro (not served): holds the listener that UPI status polling reports to.
 */
package com.payu.socketverification.bean;

import com.payu.socketverification.interfaces.SocketEventListener;

public enum SocketBeanHolder {
    SINGLETON;

    public SocketEventListener socketEventListener;
}
