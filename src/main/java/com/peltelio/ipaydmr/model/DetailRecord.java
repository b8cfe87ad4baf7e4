/*
 * Holds one iPay history entry: eleven unannotated String values named after the keys of the
 * history reply, with plain accessors and no logic.
 */
package com.peltelio.ipaydmr.model;

public class DetailRecord {

    /**
     * ipayId has a setter but no getter, so it is read only through this public field.
     */
    public String ipayId;
    public String acno;
    public String ifsc;
    public String bank;
    public String optxn;
    public String status;
    public String amount;
    public String timestamp;
    public String tranid;
    public String custId;
    public String type;



    public String getTransId() {
        return tranid;
    }

    public String getBankName() {
        return bank;
    }

    public String getAmount() {
        return amount;
    }

    public String getCustomerNo() {
        return custId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getBankRrn() {
        return optxn;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccountNumber() {
        return acno;
    }

    public String getTransferType() {
        return type;
    }



    /**
     * Setters only assign; none checks for null or empty values.
     */
    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public void setType(String type) {
        this.type = type;
    }


}
