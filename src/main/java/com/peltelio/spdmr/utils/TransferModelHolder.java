/*
 * Holds one static, mutable TransferLimits instance shared across the app.
 */
package com.peltelio.spdmr.utils;

import com.peltelio.spdmr.transfermodel.TransferLimits;

public class TransferModelHolder {
    public static TransferLimits transferModel = new TransferLimits();
}
