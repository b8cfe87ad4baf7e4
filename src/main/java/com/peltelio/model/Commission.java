package com.peltelio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups commission entries for one providertype: an icon, a providerscount and a list of
 * DataOuter rows. data starts as an empty list, so getData never returns null unless setData is
 * given null. providerscount is set separately, and nothing ties it to the size of data.
 */
public class Commission {


    private String icon;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    private int providerscount;

    public void setProviderscount(int providerscount) {
        this.providerscount = providerscount;
    }

    public int getProviderscount() {
        return providerscount;
    }

    private String providertype;

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getProvidertype() {
        return providertype;
    }

    private List<DataOuter> data = new ArrayList<>();

    public void setData(List<DataOuter> data) {
        this.data = data;
    }

    public List<DataOuter> getData() {
        return data;
    }

}
