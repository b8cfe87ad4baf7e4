/*
 * Stand-in for PayU Checkout Pro (not served): one key/value line of an order's details.
 */
package com.payu.base.models;

public class OrderDetails {
    private final String key, value;

    public OrderDetails(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
