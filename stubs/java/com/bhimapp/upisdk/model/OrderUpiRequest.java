/*
 * Stand-in for the UPI SDK com.bhimapp.upisdk (not served): the order a payment is started with.
 */
package com.bhimapp.upisdk.model;

import java.util.List;

/**
 * Each setter only stores its value; nothing in this stub reads them.
 */
public class OrderUpiRequest {
    private String format, amt, apiToken, type, domainName;
    private List<String> allowedApiAppList;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }
}
