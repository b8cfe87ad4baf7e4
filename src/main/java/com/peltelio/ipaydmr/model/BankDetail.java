/*
 * Holds one bank entry, each value a String under the JSON key named in its annotation. Gson reads
 * and writes the fields directly, so the annotation names decide the mapping, not the accessor
 * names. @Expose matters only when the Gson instance excludes fields that lack it.
 */
package com.peltelio.ipaydmr.model;

import com.peltelio.model.BaseSerializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankDetail extends BaseSerializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("bank_sort_name")
    public String bankSortName;
    @Expose
    @SerializedName("bank_name")
    public String bankName;
    /**
     * Availability flags are Strings kept exactly as sent, not booleans.
     */
    @Expose
    @SerializedName("imps_enabled")
    public String impsEnabled;
    @Expose
    @SerializedName("aeps_enabled")
    public String aepsEnabled;
    @Expose
    @SerializedName("branch_ifsc")
    public String branchIfsc;
    @Expose
    @SerializedName("neft_enabled")
    public String neftEnabled;
    @Expose
    @SerializedName("ifsc_alias")
    public String ifscAlias;
    @Expose
    @SerializedName("ifscrequired")
    public String ifscRequired;
    @Expose
    @SerializedName("isverificationavailable")
    public String isVerificationAvailable;
    @Expose
    @SerializedName("is_down")
    public String isDown;
    @Expose
    @SerializedName("bank_iin")
    public String bankIin;

    /**
     * Getters exist only for some fields; bankSortName, impsEnabled, aepsEnabled, neftEnabled,
     * isDown and bankIin are read through the public fields.
     */
    public String getBankName() {
        return bankName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    public String getIfscAlias() {
        return ifscAlias;
    }

    public String getIfscRequired() {
        return ifscRequired;
    }

    /**
     * The accessors are named getVerificationAvailable and setVerificationAvailable though the
     * field is isVerificationAvailable; renaming either leaves the JSON key unchanged.
     */
    public String getVerificationAvailable() {
        return isVerificationAvailable;
    }



    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public void setIfscRequired(String ifscRequired) {
        this.ifscRequired = ifscRequired;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public void setVerificationAvailable(String verificationAvailable) {
        isVerificationAvailable = verificationAvailable;
    }

    public void setNeftEnabled(String neftEnabled) {
        this.neftEnabled = neftEnabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
