/*
 * Serializable record of one payee, held in seventeen public string fields that all start as "".
 * Getters therefore return "" rather than null unless a setter was given null.
 */
package com.peltelio.ekodmr.ekomodel;

import com.peltelio.model.BaseSerializable;

public class BeneficiaryBean extends BaseSerializable {
    /**
     * name, beneficiaryName and accountHolder are three separate fields that are set
     * independently; nothing copies one into another. Branch, city, state, pincode, address,
     * email, mobile, remitterId, beneficiaryId and nickname have setters but no getters, so they
     * can be read only through the public fields.
     */
    public String beneficiaryId = "", mobile = "", name = "", accountNumber = "", status = "", remitterId = "",
            branch = "", email = "", address = "", accountHolder = "", city = "", bank = "",
            pincode = "", beneficiaryName = "", state = "", ifsc = "", nickname = "";

    public String getAccountHolder() {
        return accountHolder;
    }
    public String getBeneficiaryName() {
        return beneficiaryName;
    }
    /**
     * Returns name only, never beneficiaryName or accountHolder, even when name is still "".
     */
    public String getName() {
        return name;
    }
    public String getAccountNumber() {
        return accountNumber;
    }
    public String getStatus() {
        return status;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getBank() {
        return bank;
    }
    public void setBranch(String branch) {
        this.branch = branch;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setRemitterId(String remitterId) {
        this.remitterId = remitterId;
    }
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
    public void setBank(String bank) {
        this.bank = bank;
    }
    public String getIfsc() {
        return ifsc;
    }
    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
