/*
 * Describes one transfer mode with its allowed amount range and its display and validation
 * messages, all kept as Strings.
 */
package com.peltelio.ipaydmr.model;

import com.peltelio.model.BaseSerializable;

public class TransferMode extends BaseSerializable {

    /**
     * The defaults describe an IMPS mode with minamt and maxamt "0" and empty messages until
     * setters replace them.
     */
    public String name = "IMPS";
    /**
     * Amounts are text, so any numeric comparison must parse them first.
     */
    public String minamt = "0";
    public String maxamt = "0";
    public String displaymessage = "";
    public String validationmessage = "";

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
