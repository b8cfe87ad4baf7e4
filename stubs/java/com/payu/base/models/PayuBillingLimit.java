/*
 * Stand-in for PayU Checkout Pro (not served): whether a standing-instruction amount is a limit.
 */
package com.payu.base.models;

public enum PayuBillingLimit {
    ON
}
