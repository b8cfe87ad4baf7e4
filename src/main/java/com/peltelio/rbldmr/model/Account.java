/*
 * RBL transfer settings (the "rbldmr" section of the settings reply): name, amount limits and the
 * two messages shown by the transfer screen. Held in AppData.account.
 */
package com.peltelio.rbldmr.model;

import com.peltelio.model.BaseSerializable;

public class Account extends BaseSerializable {

    private String name, minamt, maxamt, displaymessage, validationmessage;

    public void setName(String name) {
        this.name = name;
    }

    public String getMinamt() {
        return minamt;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public String getMaxamt() {
        return maxamt;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public String getDisplaymessage() {
        return displaymessage;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public String getValidationmessage() {
        return validationmessage;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }
}
