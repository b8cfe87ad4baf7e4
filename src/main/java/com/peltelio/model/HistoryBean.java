/*
 * Holds one main-wallet history entry from /transactions, in the same shape as DMRHistoryBean:
 * timestamp, summary, deduction, balance, status, tranid and two refund fields, all strings.
 * getIsrefundprocessed turns the two refund values into a display label.
 */
package com.peltelio.model;

import com.google.gson.annotations.Expose;

public class HistoryBean extends BaseSerializable {

    @Expose
    private String timestamp = null;
    @Expose
    private String summary = null;
    @Expose
    private String deduction = null;
    @Expose
    private String balance = null;
    @Expose
    private String status = null;
    @Expose
    private String isrefundrequest = null;
    @Expose
    private String isrefundprocessed = null;
    @Expose
    private String tranid = null;


    /**
     * Requires isrefundprocessed to be non-null; isrefundrequest is read only when that value is
     * "0". For example, "0" with "true" gives "Pending...", "0" with "false" gives "Complain", "1"
     * gives "Accepted" and "2" gives "Complain Solved".
     */
    public String getIsrefundprocessed() {
        if (isrefundprocessed.equals("0") && isrefundrequest.equals("true"))
            return "Pending...";
        else if (isrefundprocessed.equals("1"))
            return "Accepted";
        else if (isrefundprocessed.equals("2"))
            return "Complain Solved";
        else return "Complain";
    }

    public String getBalance() {
        return balance;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }
}
