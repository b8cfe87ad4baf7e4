/*
 * Serializable record of a named entry with two string values and a remark, filled field by field
 * through setters. No constructor sets defaults, so every field stays null until its setter runs
 * or the public field is assigned.
 */
package com.peltelio.plan.model;

import com.peltelio.model.BaseSerializable;

public class PlanRecord extends BaseSerializable {

    /**
     * Written through setId or directly, since there is no getter for it.
     */
    public String id;
    public String name;
    public String firstValue;
    public String secondValue;
    public String remark;

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

}
