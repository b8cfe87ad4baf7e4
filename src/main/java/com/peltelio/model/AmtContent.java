/*
 * One fixed amount ({name, value}) from an operator's amtcontent.
 */
package com.peltelio.model;

public class AmtContent extends BaseSerializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
