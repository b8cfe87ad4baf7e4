/*
 * Pairs a text label with an integer count, set in the constructor and read through getters.
 */
package com.peltelio.plan.model;

public class PlanOption {
    public String label;
    public int count;

    // constructor
    public PlanOption(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
