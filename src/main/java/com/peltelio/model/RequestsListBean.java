/*
 * One downline payment request from /paymentrequests, as UserPaymentRequestManager fills it.
 */
package com.peltelio.model;

/**
 * Keeps each request field as a String exactly as set, with no validation. Any caller that needs a
 * number must parse amt itself, and a field that was never set reads null.
 */
public class RequestsListBean extends BaseSerializable {
    private String accountnumber;
    private String amt;
    private String bank;
    private String name;
    private String paymentmode;
    /**
     * prid is stored as given; this class neither requires it nor checks it against any other row,
     * so two beans may hold the same value.
     */
    private String prid;
    private String timestamp;
    private String type;
    private String username;
    /**
     * bankid and paymentmodeid sit beside the bank and paymentmode fields as separate values.
     * Setting one never updates the other, so a caller changing the bank or mode must set both.
     */
    private String bankid;
    private String paymentmodeid;

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }
}
