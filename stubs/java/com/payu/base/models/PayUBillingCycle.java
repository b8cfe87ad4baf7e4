/*
 * Stand-in for PayU Checkout Pro (not served): how often a standing-instruction payment repeats.
 */
package com.payu.base.models;

public enum PayUBillingCycle {
    ONCE
}
