/*
 * Serializable row of transaction history with eight string fields, all null until set. Every
 * field has a getter, but only seven have setters: timestamp is set through setTimestamp, and the
 * fields are also public.
 */
package com.peltelio.ekodmr.ekomodel;

import com.peltelio.model.BaseSerializable;

public class EkoDmrTransactionItem extends BaseSerializable {
    /**
     * amount and timestamp are raw strings, so nothing here parses, formats or sorts them, and a
     * missing value stays null.
     */
    public String amount, referenceId, bank, ifsc, remarks, status, transferId, timestamp;

    public String getTransferId() {
        return transferId;
    }
    public String getAmount() {
        return amount;
    }
    public String getReferenceId() {
        return referenceId;
    }
    public String getRemarks() {
        return remarks;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getBank() {
        return bank;
    }
    public String getIfsc() {
        return ifsc;
    }
    public String getStatus() {
        return status;
    }
    /**
     * Returns the timestamp text exactly as stored, or null if it was never set.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
