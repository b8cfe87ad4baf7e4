/*
 * One transaction-search row from /tranSearch, as TransactionSearchRequestManager fills it.
 */
package com.peltelio.model;

/**
 * Every field is a String kept as set, with no parsing. The caller must convert amt, and status,
 * isrefundprocessed and isrefundrequest are text rather than booleans or enums, so tests on them
 * are string comparisons whose exact values this class does not fix.
 */
public class TransactionBean extends BaseSerializable {
    private String amt;
    private String mn;
    private String optranid;
    private String providername;
    /**
     * reqid, tranid and optranid are three separate identifiers stored independently. Nothing
     * links or checks them, so any of them may be null when its setter was never called.
     */
    private String reqid;
    private String status;
    private String timestamp;
    private String tranid;
    private String isrefundprocessed;
    private String isrefundrequest;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }
}
