/*
 * One provider type from /providertypes ({id, providertype, usemainwallet, timestamp, enablepin}).
 */
package com.peltelio.model;

/**
 * All five values are Strings, including enablepin and usemainwallet, so callers test them as text
 * and get null when unset.
 */
public class ProviderTypes extends BaseSerializable {
    private String enablepin;
    private String providertype;
    private String usemainwallet;
    private String id;
    private String timestamp;

    /**
     * Returns the enablepin text as stored, not a boolean.
     */
    public String getEnablepin() {
        return enablepin;
    }

    public void setEnablepin(String enablepin) {
        this.enablepin = enablepin;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }

    public void setUsemainwallet(String usemainwallet) {
        this.usemainwallet = usemainwallet;
    }

    /**
     * id and timestamp have setters only; this class gives no way to read them back.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
