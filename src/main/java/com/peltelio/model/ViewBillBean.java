/*
 * One fetched bill from /viewbill (data[] element), plus the raw reply text, as BillRequestManager fills it.
 */
package com.peltelio.model;

/**
 * All fields are Strings stored without parsing, so dates, amounts and flags arrive in whatever
 * format they were set in, and a missing value reads null.
 */
public class ViewBillBean extends BaseSerializable {
    /**
     * acceptPartPay and acceptPayment are flags kept as text, not booleans, so code deciding
     * whether to allow a payment compares strings and must treat null as its own case.
     */
    private String acceptPartPay;
    private String acceptPayment;
    /**
     * billAmount and maxBillAmount are independent; nothing here checks that the bill amount is
     * within the maximum, so any such limit must be applied where a payment amount is entered.
     */
    private String billAmount;
    private String billdate;
    private String billnumber;
    private String billperiod;
    private String customername;
    private String dueDate;
    private String maxBillAmount;
    /**
     * response is separate from the parsed fields: setting it does not fill or change them, and a
     * bean can hold a reply text whose parsed fields stay null.
     */
    private String response;
    private String statusMessage;

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBilldate() {
        return billdate;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getBillperiod() {
        return billperiod;
    }

    public void setBillperiod(String billperiod) {
        this.billperiod = billperiod;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
