/*
 * Holds one settlement account as parsed from the list response: its id, account number, bank name
 * and IFSC code. Every field starts as an empty string, so a value that was never set reads as ""
 * rather than null. The getters and setters use shorter names than the fields they access.
 */
package com.peltelio.settlement.model;

import com.peltelio.model.BaseSerializable;

public class SettlementItem extends BaseSerializable {

    public String accountId="";
    public String accountNumber="";
    public String bankName="";
    public String ifscCode="";

    public SettlementItem() {
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBank() {
        return bankName;
    }

    public String getId() {
        return accountId;
    }

    public String getIfsc() {
        return ifscCode;
    }

    public void setBank(String bank) {
        this.bankName = bank;
    }

    public void setId(String id) {
        this.accountId = id;
    }

    public void setIfsc(String ifsc) {
        this.ifscCode = ifsc;
    }

}
