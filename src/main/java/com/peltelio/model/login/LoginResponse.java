/*
 * The stored /login reply as Gson reads it back (AppSession.getLoginResponse), with only the keys the
 * code reads. Boolean keys accept "true"/"false" given as JSON strings; a missing key reads false/null.
 */
package com.peltelio.model.login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("createpin")
    private boolean createpin;

    @SerializedName("isekokycapproved")
    private boolean isekokycapproved;

    @SerializedName("enablegoogleplayrecharge")
    private boolean enablegoogleplayrecharge;

    @SerializedName("ipaydmrkycmandatory")
    private boolean ipaydmrkycmandatory;

    @SerializedName("isipaykycapproved")
    private boolean isipaykycapproved;

    @SerializedName("payumerchantkey")
    private String payumerchantkey;

    @SerializedName("payumerchantsalt")
    private String payumerchantsalt;

    public boolean isCreatepin() {
        return createpin;
    }

    public boolean isIsekokycapproved() {
        return isekokycapproved;
    }

    public boolean isEnablegoogleplayrecharge() {
        return enablegoogleplayrecharge;
    }

    public boolean isIpaydmrkycmandatory() {
        return ipaydmrkycmandatory;
    }

    public boolean isIsipaykycapproved() {
        return isipaykycapproved;
    }

    public String getPayumerchantkey() {
        return payumerchantkey;
    }

    public String getPayumerchantsalt() {
        return payumerchantsalt;
    }
}
