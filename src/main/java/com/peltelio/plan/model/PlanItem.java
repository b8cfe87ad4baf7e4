/*
 * Serializable rate entry with one-, three- and six-month and one-year rates kept as strings, plus
 * a description, a plan name, last-update text and a type. PlanListRequest builds these from its
 * JSON reply, passing "0" for a missing rate and "Plan" or "Add-On Pack" as the type.
 */
package com.peltelio.plan.model;

import com.peltelio.model.BaseSerializable;

public class PlanItem extends BaseSerializable {

    public String oneMonthRate;
    public String threeMonthRate;
    public String sixMonthRate;
    public String oneYearRate;
    public String description;
    public String planName;
    public String lastUpdate;
    public String itemType;

    /**
     * All eight arguments are strings and are taken by position, so two swapped arguments still
     * compile and land in the wrong fields.
     */
    public PlanItem( String oneMonthRate, String threeMonthRate, String sixMonthRate, String oneYearRate,String description,String planName,String lastUpdate,String itemType) {
        this.oneMonthRate =oneMonthRate;
        this.threeMonthRate = threeMonthRate;
        this.sixMonthRate = sixMonthRate;
        this.oneYearRate = oneYearRate;
        this.description = description;
        this.planName = planName;
        this.lastUpdate =lastUpdate;
        this.itemType =itemType;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getOneMonthRate() {
        return oneMonthRate;
    }

    public String getOneYearRate() {
        return oneYearRate;
    }

    public String getPlanName() {
        return planName;
    }

    public String getSixMonthRate() {
        return sixMonthRate;
    }

    public String getThreeMonthRate() {
        return threeMonthRate;
    }

    public String getType() {
        return itemType;
    }
}
