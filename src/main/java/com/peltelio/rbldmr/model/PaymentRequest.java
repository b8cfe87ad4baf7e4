/*
 * One RBL transfer from the history reply (kept in AppData.requests). The getters carry the names
 * the history adapter reads: account number = BankAccountNumber, IFSC = BankIfscode, bank =
 * BankName, transaction id = tranid, ack no = AckNo.
 */
package com.peltelio.rbldmr.model;

import com.peltelio.model.BaseSerializable;

/**
 * Plain holder for one transfer record: setters store strings as given and getters return them
 * unchanged, with no parsing or checks, so unset fields read as null. The getter names
 * getAccountNumber, getIfsc, getBank, getBeneficiaryCode, getStatus and getOrgAckNo match those of
 * Beneficiary, though the backing fields differ in places.
 */
public class PaymentRequest extends BaseSerializable {

    /**
     * amount and timestamp are kept as text; nothing here converts them to a number or a date, so
     * a caller that sums or sorts must parse them first.
     */
    private String bankAccountNumber, bankIfscode, bankName, utr, status, amount, timestamp, tranid,
            ackNo, transferType, beneficiaryCode;

    public String getAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getIfsc() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBank() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * getTransactionId and setTranid name the same field, tranid.
     */
    public String getTransactionId() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOrgAckNo() {
        return ackNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    /**
     * transferType is stored as the text given; no set of allowed values is enforced here.
     */
    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
