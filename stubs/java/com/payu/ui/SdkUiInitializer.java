/*
 * Stand-in for PayU Checkout Pro (not served): holds the data layer the checkout screens use; this stand-in shows no checkout screens, so
 * there is none.
 */
package com.payu.ui;

import com.payu.base.models.BaseApiLayer;

public final class SdkUiInitializer {
    public static final SdkUiInitializer INSTANCE = new SdkUiInitializer();

    private BaseApiLayer apiLayer;

    public BaseApiLayer getApiLayer() {
        return apiLayer;
    }
}
