/*
 * Holds one past transfer as plain strings: transaction id, date, time, amount, balance, operator
 * id, reference id, bank reference, remark and status. No field has an initial value, so each
 * getter returns null until its setter runs or the public field is assigned. Nothing is parsed or
 * checked, so amount and balance stay text and must be converted by any caller that does
 * arithmetic. The class extends BaseSerializable, like the other transfer models here.
 */
package com.peltelio.spdmr.transfermodel;

import com.peltelio.model.BaseSerializable;

public class TransferHistory extends BaseSerializable {

    public String txnId;
    public String date;
    public String time;
    public String amount;
    public String balance;
    public String operatorId;
    public String refId;
    public String bankRef;
    public String remark;
    /**
     * Kept exactly as received, so any status checks compare raw strings.
     */
    public String status;

    public String getTxnId() {
        return txnId;
    }

    public String getDate() {
        return date;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getRefId() {
        return refId;
    }

    public String getTime() {
        return time;
    }

    public String getBankRef() {
        return bankRef;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
