/*
 * Holds the result of one transfer as strings: order id, timestamp, transaction id, amount,
 * balance, reference ids, operator id and message. Every field starts as "", so a getter returns
 * an empty string rather than null for anything never set, and callers can display or concatenate
 * values without null checks. No value is parsed, so amount and balance stay text. Setters accept
 * null, which replaces the empty default.
 */
package com.peltelio.spdmr.transfermodel;

import com.peltelio.model.BaseSerializable;

public class TransferResponse extends BaseSerializable {

    public String orderId = "";
    public String timestamp = "";
    public String txnId = "";
    public String amount = "";
    public String balance = "";
    public String refId = "";
    public String bankRef = "";
    public String operatorId = "";
    /**
     * Free-text result message, kept as received.
     */
    public String message = "";

    public String getOrderId() {
        return orderId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBankRef() {
        return bankRef;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getAmount() {
        return amount;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getRefId() {
        return refId;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
