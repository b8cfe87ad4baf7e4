/*
 * Holds the KYC block of a login response as Gson reads it. Each private field is bound to the
 * JSON key named in its @SerializedName annotation and is exposed only through a getter. There are
 * no setters or constructor, so values come only from Gson's reflection. Any key missing from the
 * JSON leaves its field null.
 */
package com.peltelio.model.login;

import com.google.gson.annotations.SerializedName;

public class Kyc {

    @SerializedName("aadhaarnumber")
    private String aadhaarnumber;

    @SerializedName("aadhaarfilepath")
    private String aadhaarfilepath;

    @SerializedName("pancardfilepath")
    private String pancardfilepath;

    @SerializedName("bankpassbookfilepath")
    private String bankpassbookfilepath;

    @SerializedName("shoppicturepath")
    private String shoppicturepath;

    @SerializedName("profilepicturepath")
    private String profilepicturepath;

    @SerializedName("aadhaarfilepath2")
    private String aadhaarfilepath2;

    /**
     * This key differs from aadhaarfilepath2 only in word order. Gson treats them as two separate
     * keys, so each getter returns only its own field.
     */
    @SerializedName("aadhaarfile2path")
    private String aadhaarfile2path;

    @SerializedName("aadhaarfilepathfront")
    private String aadhaarfilepathfront;

    @SerializedName("aadhaarfilepathback")
    private String aadhaarfilepathback;
    @SerializedName("pancard")
    private String pancard;

    @SerializedName("gstin")
    private String gstin;

    @SerializedName("gstfilepath")
    private String gstfilepath;

    /**
     * Getters return the stored reference unchanged, so a null from an absent key reaches callers
     * as null.
     */
    public String getAadhaarnumber() {
        return aadhaarnumber;
    }
    public String getAadhaarfilepath() {
        return aadhaarfilepath;
    }

    public String getPancardfilepath() {
        return pancardfilepath;
    }

    public String getBankpassbookfilepath() {
        return bankpassbookfilepath;
    }

    public String getShoppicturepath() {
        return shoppicturepath;
    }

    public String getProfilepicturepath() {
        return profilepicturepath;
    }


    public String getAadhaarfilepath2() {
        return aadhaarfilepath2;
    }

    public String getAadhaarfile2path() {
        return aadhaarfile2path;
    }

    public String getAadhaarfilepathfront() {
        return aadhaarfilepathfront;
    }

    public String getAadhaarfilepathback() {
        return aadhaarfilepathback;
    }

    public String getPancard() {
        return pancard;
    }

    public String getGstin() {
        return gstin;
    }

    public String getGstfilepath() {
        return gstfilepath;
    }
}
