/*
 * Describes one provider's commission inside a Commission group: providercode, providername, a
 * commission string, and flags saying whether it is a percentage or slab-based. slab starts as an
 * empty list. slabcount is stored separately, and nothing checks that the two agree.
 */
package com.peltelio.model;

import java.util.ArrayList;
import java.util.List;

public class DataOuter {


    private String commission;

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission() {
        return commission;
    }

    private String providercode;

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getProvidercode() {
        return providercode;
    }

    private String providername;

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidername() {
        return providername;
    }

    private List<Slab> slab = new ArrayList<>();

    public void setSlab(List<Slab> slab) {
        this.slab = slab;
    }

    public List<Slab> getSlab() {
        return slab;
    }

    private int slabcount;

    public void setSlabcount(int slabcount) {
        this.slabcount = slabcount;
    }

    public int getSlabcount() {
        return slabcount;
    }

    /**
     * ispercent and isslab are the only real booleans among these models, and both default to
     * false when unset.
     */
    private boolean ispercent;

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    /**
     * Named ispercent() rather than isIspercent(), so a JavaBeans lookup for the property
     * ispercent will not find it. Field-based mapping such as Gson's is unaffected; the same holds
     * for isslab().
     */
    public boolean ispercent() {
        return ispercent;
    }

    private boolean isslab;

    public void setIsslab(boolean isslab) {
        this.isslab = isslab;
    }

    public boolean isslab() {
        return isslab;
    }


}
