/*
 * Stand-in for PayU Checkout Pro (not served): the (lower-case) results that mean a UPI payment is still pending.
 */
package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.List;

public final class PayUNetworkConstant {
    public static final List<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress");
}
