/*
 * Holds one bank account's details for Gson. Every field carries @Expose, so it is kept by a Gson
 * instance built with excludeFieldsWithoutExposeAnnotation. Each field starts as an empty string,
 * so getters return "" rather than null until something assigns them.
 */
package com.peltelio.clare.claremodel;

import com.peltelio.model.BaseSerializable;
import com.google.gson.annotations.Expose;

public class ClareItem extends BaseSerializable
{
	@Expose
	public String bankName = "";
	@Expose
	public String ifsc = "";
	@Expose
	public String accountNumber = "";
	@Expose
	public String branchName = "";
	@Expose
	public String mobile = "";
	@Expose
	public String accountName = "";
	@Expose
	public String pan = "";
	@Expose
	public String id = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAccountName() {
		return accountName;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public String getBranchName() {
		return branchName;
	}
	public String getMobile() {
		return mobile;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * pan has a setter but no getter, so it can only be read through the public field or through
	 * serialization.
	 */
	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The accessors spell the field as Bankname, so callers must use getBankname and setBankname,
	 * not getBankName.
	 */
	public String getBankname() {
		return bankName;
	}
	public String getIfsc() {
		return ifsc;
	}
	public void setBankname(String bankName) {
		this.bankName = bankName;
	}
	public void setIfsc(String ifsc) {
		this.ifsc = ifsc;
	}
}
