/*
 * Holds one settlement account built from a server reply: an account id, account number, IFSC code
 * and bank, each a public field with its own getter and setter.
 */
package com.peltelio.ekosettlement.model;

import com.peltelio.model.BaseSerializable;

public class EkoSettlementItem extends BaseSerializable {

    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null; getId and setId work on accountId.
     */
    public String accountId="";
    public String accountNo="";
    public String ifsc="";
    public String bank="";

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBank() {
        return bank;
    }

    public String getId() {
        return accountId;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setId(String accountId) {
        this.accountId = accountId;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
