/*
 * Record of a fund transfer. It holds a UserId, UserName and FirstName alongside CREDIT, DEBIT,
 * the resulting Balance, PaymentMode, paymentinfo, tranid and timestamp, all as @Expose strings
 * that start null. It matches FundReceivedBean field for field, except that it has UserName and
 * FirstName instead of paymentby.
 */
package com.peltelio.model;

import com.google.gson.annotations.Expose;

public class FundTransferBean extends BaseSerializable {

    /**
     * As in FundReceivedBean, Gson's default naming uses the capitalised names as JSON keys
     * unchanged, so CREDIT, UserName, FirstName and the others must match the source keys exactly.
     */
    @Expose
    private String CREDIT = null;
    @Expose
    private String DEBIT = null;
    @Expose
    private String UserId = null;
    @Expose
    private String Balance = null;
    @Expose
    private String paymentinfo = null;
    @Expose
    private String tranid = null;
    @Expose
    private String timestamp = null;
    @Expose
    private String PaymentMode = null;
    @Expose
    private String UserName = null;
    @Expose
    private String FirstName = null;

    public String getBalance() {
        return Balance;
    }

    public String getCREDIT() {
        return CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Setters whose parameter is the lowercase form assign straight to the capitalised field,
     * because the two names differ.
     */
    public void setBalance(String balance) {
        Balance = balance;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
