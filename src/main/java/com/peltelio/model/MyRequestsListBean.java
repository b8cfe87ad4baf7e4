/*
 * One of the user's own payment requests from /mypaymentrequests, as RequestListRequester fills it.
 */
package com.peltelio.model;

/**
 * Eight String fields with store-and-return accessors; nothing converts amt to a number or status
 * to a fixed set, so each getter yields the raw text, or null if unset.
 */
public class MyRequestsListBean extends BaseSerializable {
    private String amt;
    private String paymentinfo;
    private String paymentmode;
    private String prid;
    private String status;
    /**
     * timestamp stays text; any date parsing or sorting by it happens outside this class.
     */
    private String timestamp;
    private String type;
    private String paymentmodeid;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    /**
     * prid is returned as the stored text.
     */
    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * paymentmodeid is the one field with a setter but no getter, so this type never hands it back
     * to callers.
     */
    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }
}
