/*
 * One commission slab ({min, max, ispercent, commission}) of an operator's commission.
 */
package com.peltelio.model;

/**
 * min and max are plain ints that default to 0, and ispercent defaults to false. Nothing here
 * checks that min is at most max or that commission holds a number, so a slab never given bounds
 * reads min 0, max 0.
 */
public class Slab extends BaseSerializable {
    private String commission;
    private boolean ispercent;
    private int max;
    private int min;

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public boolean getIspercent() {
        return ispercent;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
