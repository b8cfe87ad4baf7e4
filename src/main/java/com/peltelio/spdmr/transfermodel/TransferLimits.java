/*
 * Holds the limits and messages for one transfer mode, with defaults: mode "IMPS", minimum and
 * maximum "0", and empty messages. It has setters only, so readers use the public fields.
 */
package com.peltelio.spdmr.transfermodel;

import com.peltelio.model.BaseSerializable;

public class TransferLimits extends BaseSerializable {

    public String transferMode = "IMPS";
    public String minAmount = "0";
    public String maxAmount = "0";
    public String displayMessage = "";
    public String validationMessage = "";

    public void setDisplaymessage(String displaymessage) {
        this.displayMessage = displaymessage;
    }

    public void setMaxamt(String maxamt) {
        this.maxAmount = maxamt;
    }

    public void setMinamt(String minamt) {
        this.minAmount = minamt;
    }

    /**
     * Writes transferMode; there is no separate name field.
     */
    public void setName(String name) {
        this.transferMode = name;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationMessage = validationmessage;
    }
}
