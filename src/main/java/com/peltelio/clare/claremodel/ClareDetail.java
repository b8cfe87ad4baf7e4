/*
 * Carries one record of plain string values for Gson, all marked @Expose. Unlike the other models,
 * every field starts as null rather than an empty string.
 */
package com.peltelio.clare.claremodel;

import com.peltelio.model.BaseSerializable;
import com.google.gson.annotations.Expose;

public class ClareDetail extends BaseSerializable
{
	/**
	 * Because the defaults are null, a getter returns null for any key missing from the
	 * deserialized JSON or never set, so callers must null-check before calling methods on the
	 * result.
	 */
	@Expose
	public String reference = null;
	@Expose
	public String bankCode = null;
	@Expose
	public String ifsc = null;
	/**
	 * amt and timestamp stay raw strings; nothing here parses them or checks their format.
	 */
	@Expose
	public String amt = null;
	@Expose
	public String remark = null;
	@Expose
	public String status = null;
	@Expose
	public String utr = null;
	@Expose
	public String timestamp = null;
	
	public String getReference() {
		return reference;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getUtr() {
		return utr;
	}

	public String getRemark() {
		return remark;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setUtr(String utr) {
		this.utr = utr;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAmt() {
		return amt;
	}

	public String getIfsc() {
		return ifsc;
	}

	public String getStatus() {
		return status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setIfsc(String ifsc) {
		this.ifsc = ifsc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
