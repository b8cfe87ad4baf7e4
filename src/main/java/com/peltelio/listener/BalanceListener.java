/*
 * Callback that receives a recharge record together with the current session, provider code and
 * operator DMR code.
 */
package com.peltelio.listener;

import com.peltelio.appsession.AppSession;
import com.peltelio.model.RechargeBean;

public interface BalanceListener {

    void onRecharge(AppSession session, RechargeBean data, String providercode, String operatorDmrCode);
}
