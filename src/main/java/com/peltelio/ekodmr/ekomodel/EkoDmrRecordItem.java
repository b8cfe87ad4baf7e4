/*
 * Serializable holder for a transfer result with seven string fields (transactionId, status, code,
 * amount, name, message, reference), all null until set. Only transactionId and status have
 * getters; the rest can be read through the public fields.
 */
package com.peltelio.ekodmr.ekomodel;

import com.peltelio.model.BaseSerializable;

public class EkoDmrRecordItem extends BaseSerializable {
    /**
     * amount is kept as text exactly as set; nothing here parses or checks it.
     */
    public String transactionId, status, code, amount, name, message, reference;

    public String getTransactionId() {
        return transactionId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
