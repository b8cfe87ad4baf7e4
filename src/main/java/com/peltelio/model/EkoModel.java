/*
 * Holds one transfer mode's limits and messages. name defaults to "IMPS" and the other fields to
 * empty strings rather than null, so these getters return "" until set.
 */
package com.peltelio.model;

public class EkoModel extends BaseSerializable {

    /**
     * minamt and maxamt are strings. Comparing them with an amount needs parsing, and the default
     * "" will not parse as a number.
     */
    private String name="IMPS",minamt="",maxamt="",displaymessage="",validationmessage="";

    public String getDisplaymessage() {
        return displaymessage;
    }

    public String getMaxamt() {
        return maxamt;
    }

    public String getMinamt() {
        return minamt;
    }

    public String getName() {
        return name;
    }

    public String getValidationmessage() {
        return validationmessage;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }
}
