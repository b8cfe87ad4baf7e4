/*
 * The main-wallet day report from /todaysreport, as MainReportManager fills it.
 */
package com.peltelio.model;

/**
 * Holds every figure as the String it was given, with no parsing or checks, so a caller doing
 * arithmetic must handle null, empty or non-numeric values itself. ReportDmrBean adds no fields,
 * so the DMR-wallet report uses this same set of fields.
 */
public class ReportMainBean extends BaseSerializable {
    private String addbalance;
    private String addoldrefund;
    private String baltransfer;
    private String closingbalance;
    private String commission;
    /**
     * The opening balance is spelled openingbal and the closing one closingbalance. The accessors
     * follow each field as spelled, so any mapping by name must use these exact spellings.
     */
    private String openingbal;
    private String surcharge;
    private String totalrecharge;
    private String user;
    /**
     * diff, expectedclosing and rolename are held like the fields above them. Each field stays
     * null until its setter runs, since nothing here gives a default.
     */
    private String diff;
    private String expectedclosing;
    private String rolename;

    public String getAddbalance() {
        return addbalance;
    }

    public void setAddbalance(String addbalance) {
        this.addbalance = addbalance;
    }

    public String getAddoldrefund() {
        return addoldrefund;
    }

    public void setAddoldrefund(String addoldrefund) {
        this.addoldrefund = addoldrefund;
    }

    public String getBaltransfer() {
        return baltransfer;
    }

    public void setBaltransfer(String baltransfer) {
        this.baltransfer = baltransfer;
    }

    public String getClosingbalance() {
        return closingbalance;
    }

    public void setClosingbalance(String closingbalance) {
        this.closingbalance = closingbalance;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getOpeningbal() {
        return openingbal;
    }

    public void setOpeningbal(String openingbal) {
        this.openingbal = openingbal;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public void setTotalrecharge(String totalrecharge) {
        this.totalrecharge = totalrecharge;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public void setExpectedclosing(String expectedclosing) {
        this.expectedclosing = expectedclosing;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
