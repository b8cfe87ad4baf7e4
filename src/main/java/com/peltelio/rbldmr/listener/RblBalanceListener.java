/*
 * Callback to the DMR tab screens (RBLTabsActivity, IPayTabsActivity): refresh the screen and show
 * the given tab index afterwards. Registered in AppConfig.rbldmrListener.
 */
package com.peltelio.rbldmr.listener;

public interface RblBalanceListener {
    void onTabIndexChanged(int index, String eventType, String message);
}
