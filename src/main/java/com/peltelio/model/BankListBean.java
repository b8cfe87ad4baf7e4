/*
 * Serializable holder for a bankname and its ifsc value; both are null until set.
 */
package com.peltelio.model;

public class BankListBean extends BaseSerializable {

    private String bankname, ifsc;

    public String getBankname() {
        return bankname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
