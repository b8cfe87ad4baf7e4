/*
 * Holds one payee as strings: id, name, IFSC code, mobile, account number and bank name, each null
 * until set. The fields are public and also have getters and setters, and the class extends
 * BaseSerializable so it can go wherever that type is expected.
 */
package com.peltelio.spdmr.transfermodel;

import com.peltelio.model.BaseSerializable;

public class Beneficiary extends BaseSerializable {

    public String id;
    public String name;
    public String ifsc;
    public String mobile;
    public String accountNo;
    public String bankName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * The accessor pair for bankName is spelled getBankname and setBankname, so name-based lookups
     * see it as bankname.
     */
    public String getBankname() {
        return bankName;
    }

    public void setBankname(String bankname) {
        this.bankName = bankname;
    }
}
