/*
 * Serializable description of one feature: the owning plan id, a name, a value, a description and
 * a type. All are fixed by the single constructor and read back through getters.
 */
package com.peltelio.plan.model;

import com.peltelio.model.BaseSerializable;

public class PlanFeature extends BaseSerializable {
    public String planId;
    public String name;
    public String value;
    public String description;
    public String featureType;

    public PlanFeature(String planId, String name, String value, String description, String featureType) {
        this.planId = planId;
        this.name = name;
        this.value = value;
        this.description = description;
        this.featureType = featureType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlanId() {
        return planId;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the featureType field under the shorter name getType.
     */
    public String getType() {
        return featureType;
    }
}
