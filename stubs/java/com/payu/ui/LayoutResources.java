/*
 * Stand-in for PayU Checkout Pro (not served): the checkout screens' layouts. This stand-in shows no checkout screens (PayUCheckoutPro
 * answers at once), so these name the closest framework layouts; only the SDK's adapters in
 * src/ refer to them.
 */
package com.payu.ui;

public final class LayoutResources {
    public static final int item_layout_order_detail = android.R.layout.simple_list_item_2;
    public static final int other_option_list_item = android.R.layout.activity_list_item;
}
