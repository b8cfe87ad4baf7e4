/*
 * One company bank account from /banks ({id, bankname, accountname, accountnumber, branchname, ifsc}).
 */
package com.peltelio.model;

/**
 * Six String values, each with a getter and setter that store and return it unchanged; no value is
 * checked or trimmed, so an unset one reads as null.
 */
public class BankBean extends BaseSerializable {
    private String accountname;
    private String accountnumber;
    private String bankname;
    private String branchname;
    /**
     * id is a String, so it is never parsed as a number here, and text such as leading zeros is
     * kept as given.
     */
    private String id;
    private String ifsc;

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the ifsc text exactly as last stored, or null if setIfsc never ran.
     */
    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
