/*
 * Record of one transaction made through a downline user. It holds username and uname, amt and
 * amountcharged, mn, status, providername and providertype, the tranid, reqid and optranid
 * identifiers, and a timestamp. All fields are @Expose strings that start null.
 */
package com.peltelio.model;

import com.google.gson.annotations.Expose;

public class DownLineBean extends BaseSerializable {


    /**
     * username and uname are separate fields; neither is derived from the other.
     */
    @Expose
    private String username=null;
    @Expose
    private String uname=null;
    @Expose
    private String amountcharged = null;
    @Expose
    private String mn = null;
    @Expose
    private String amt = null;
    @Expose
    private String status = null;
    @Expose
    private String providername = null;
    @Expose
    private String providertype = null;
    @Expose
    private String tranid = null;
    @Expose
    private String reqid = null;
    @Expose
    private String optranid = null;
    @Expose
    private String timestamp = null;

    /**
     * Parameter order differs from field order: timestamp comes first and username last.
     * Positional callers must follow this signature; for example, new DownLineBean(ts, ..., user)
     * stores ts in timestamp and user in username.
     */
    public DownLineBean(String timestamp, String uname, String amountcharged, String mn, String amt, String status, String providername, String providertype, String tranid, String reqid, String optranid, String username) {
        this.username = username;
        this.uname = uname;
        this.amountcharged = amountcharged;
        this.mn = mn;
        this.amt = amt;
        this.status = status;
        this.providername = providername;
        this.providertype = providertype;
        this.tranid = tranid;
        this.reqid = reqid;
        this.optranid = optranid;
        this.timestamp = timestamp;
    }

    /**
     * Sets every field to null, the same as the field initializers. It therefore behaves like the
     * no-argument constructor Gson would use.
     */
    public DownLineBean() {
        this.username = null;
        this.uname = null;
        this.amountcharged = null;
        this.mn = null;
        this.amt = null;
        this.status = null;
        this.providername = null;
        this.providertype = null;
        this.tranid = null;
        this.reqid = null;
        this.optranid = null;
        this.timestamp = null;
    }

    public String getAmountcharged() {
        return amountcharged;
    }

    public String getAmt() {
        return amt;
    }

    public String getMn() {
        return mn;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public String getUname() {
        return uname;
    }

    public String getUsername() {
        return username;
    }

    public void setAmountcharged(String amountcharged) {
        this.amountcharged = amountcharged;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
