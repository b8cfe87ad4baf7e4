/*
 * Describes one selectable provider: its type, name, icon, codes, enabled flag and mnlabel, plus
 * settings for up to two extra input fields. Every field carries @Expose, so it takes part in Gson
 * mapping even when Gson is built to require the annotation. The extra-field settings start as
 * hidden dropdowns labelled "Select". They keep those values whenever the source has no matching
 * key, because Gson fills a bean made through its no-argument constructor, so the initializers
 * run.
 */
package com.peltelio.model;

import com.google.gson.annotations.Expose;

public class ClickOperatorBean extends BaseSerializable {
    @Expose
    private String isenabled;
    @Expose
    private String providertype;
    @Expose
    private String providername;
    @Expose
    private String providericon;
    @Expose
    private String providercode;
    @Expose
    private String mnlabel;

    public void setShowfield1(String showfield1) {
        this.showfield1 = showfield1;
    }

    public void setField1label(String field1label) {
        this.field1label = field1label;
    }

    public void setField1type(String field1type) {
        this.field1type = field1type;
    }

    public void setShowfield2(String showfield2) {
        this.showfield2 = showfield2;
    }

    public void setField2label(String field2label) {
        this.field2label = field2label;
    }

    public void setField2type(String field2type) {
        this.field2type = field2type;
    }

    /**
     * Defaults: field 1 is hidden ("false") and is a dropdown titled "Select"; field 2 below has
     * the same defaults.
     */
    @Expose
    private String showfield1="false";
    @Expose
    private String field1label="Select";
    @Expose
    private String field1type="dropdown";
    @Expose
    private String showfield2="false";
    @Expose
    private String field2label="Select";
    @Expose
    private String field2type="dropdown";


    public String getField1label() {
        return field1label;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2type() {
        return field2type;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getProvidername() {
        return providername;
    }

    /**
     * Returns providersmscode, which is declared further down; it is mapped like the other fields.
     */
    public String getProvidersmscode() {
        return providersmscode;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getShowfield1() {
        return showfield1;
    }

    public String getShowfield2() {
        return showfield2;
    }

    @Expose
    private String providersmscode;
    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public void setMnlabel(String mnlabel) {
        this.mnlabel = mnlabel;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }
}
