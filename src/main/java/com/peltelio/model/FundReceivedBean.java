/*
 * Record of a fund credit or debit. It holds CREDIT and DEBIT amounts, the resulting Balance,
 * PaymentMode, paymentinfo, paymentby, tranid, timestamp and UserId. All fields are @Expose
 * strings that start null.
 */
package com.peltelio.model;

import com.google.gson.annotations.Expose;

public class FundReceivedBean extends BaseSerializable {

    /**
     * Gson's default naming uses these mixed-case field names unchanged as JSON keys. CREDIT,
     * UserId, Balance and PaymentMode must therefore match the source keys exactly, case included.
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

    public void setPaymentby(String paymentby) {
        this.paymentby = paymentby;
    }

    public String getPaymentby() {
        return paymentby;
    }

    @Expose
    private String timestamp = null;
    @Expose
    private String PaymentMode = null;

    public String getBalance() {
        return Balance;
    }

    public String getCREDIT() {
        return CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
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

    /**
     * The parameter is lowercase and the field is capitalised, so the assignment needs no this.
     * prefix; setUserId and setPaymentMode work the same way.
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
    /**
     * paymentby is declared last but is mapped like the others; its accessors are near the top of
     * the class.
     */
    @Expose
    private String paymentby = null;

}
