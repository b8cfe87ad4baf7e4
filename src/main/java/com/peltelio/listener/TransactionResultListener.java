/*
 * Callback that carries a recharge result as status and status-code strings, plus the RechargeBean
 * concerned.
 */
package com.peltelio.listener;

import com.peltelio.model.RechargeBean;

public interface TransactionResultListener {

    void onRechargeResult(String status, String statusCode, RechargeBean position);
}
