/*
 * One additional bill detail ({name, value}) from a fetched bill's AddInfo array.
 */
package com.peltelio.model;

public class AddInfo extends BaseSerializable {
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
