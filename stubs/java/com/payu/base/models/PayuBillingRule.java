/*
 * Stand-in for PayU Checkout Pro (not served): how a standing-instruction amount is applied.
 */
package com.payu.base.models;

public enum PayuBillingRule {
    MAX
}
