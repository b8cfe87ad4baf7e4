/*
 * One option ({name, value}) of an operator's fieldN dropdown (fieldNcontent), with the operator's
 * providercode as id; FieldOneContent to FieldTenContent are its one-field kinds.
 */
package com.peltelio.model;

public class FieldContent extends BaseSerializable {
    private String id;
    private String name;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
