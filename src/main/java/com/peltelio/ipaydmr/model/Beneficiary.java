/*
 * Holds one saved payee as Strings mapped from the JSON keys in the annotations. Unlike BankDetail
 * it does not extend BaseSerializable. Gson fills the public fields directly, so the setters serve
 * code that builds a beneficiary by hand.
 */
package com.peltelio.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beneficiary {

    @Expose
    @SerializedName("id")
    public String id;
    /**
     * lastSuccessDate, lastSuccessImps, imps, mobile and lastSuccessName have setters but no
     * getters and are read through the fields.
     */
    @Expose
    @SerializedName("last_success_date")
    public String lastSuccessDate;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("account")
    public String account;
    @Expose
    @SerializedName("bank")
    public String bank;
    @Expose
    @SerializedName("ifsc")
    public String ifsc;
    @Expose
    @SerializedName("last_success_imps")
    public String lastSuccessImps;
    @Expose
    @SerializedName("imps")
    public String imps;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("last_success_name")
    public String lastSuccessName;
    /**
     * Status is raw server text; no allowed values are checked here.
     */
    @Expose
    @SerializedName("status")
    public String status;


    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public String getId() {
        return id;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }




    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
