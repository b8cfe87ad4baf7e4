/*
 * One RBL beneficiary from QueryBeneficiaryList (kept in AppData.transactions). The getters carry
 * the names the adapter reads: account name = Name, bank = BankName, IFSC = BankIfscode, account
 * number = BankAccountNumber, transaction ref = OrgTransRefNum.
 */
package com.peltelio.rbldmr.model;

import com.peltelio.model.BaseSerializable;

/**
 * Plain holder for one beneficiary: each setter stores its string as given and each getter returns
 * a field unchanged, with no parsing, trimming or checks, so a field never set reads as null.
 * Several getters are named differently from their setters, so code filling this object must pair
 * them by field, for example setBankIfscode with getIfsc.
 */
public class Beneficiary extends BaseSerializable {

    /**
     * All eleven fields are strings, including status and the codes, so any comparison a caller
     * makes on them is by text.
     */
    private String name, bankName, bankBranch, bankCity, bankIfscode, bankAccountNumber,
            beneficiaryType, beneficiaryCode, status, orgTransRefNum, orgAckNo;

    public String getAccountName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getIfsc() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionRefNo() {
        return orgTransRefNum;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    /**
     * getOrgAckNo has the same name as in PaymentRequest, though the backing field here is
     * orgAckNo and there it is ackNo.
     */
    public String getOrgAckNo() {
        return orgAckNo;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }
}
