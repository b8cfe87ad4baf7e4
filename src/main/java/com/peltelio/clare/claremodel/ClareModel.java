/*
 * Holds an amount limit with its display and validation messages, defaulting to a 0 to 0 range
 * named "BULK". None of these fields carry @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation would skip all of them.
 */
package com.peltelio.clare.claremodel;

import com.peltelio.model.BaseSerializable;

public class ClareModel extends BaseSerializable {
	public String displayMessage = "";
	public String validationMessage = "";
	/**
	 * Both bounds are kept as strings, so callers must parse them before comparing amounts.
	 */
	public String minAmount = "0";
	public String maxAmount = "0";
	public String limitName = "BULK";
	public String remark = "";

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDisplaymessage() {
		return displayMessage;
	}

	public String getMaxamt() {
		return maxAmount;
	}

	public String getMinamt() {
		return minAmount;
	}

	/**
	 * Returns limitName; like getMaxamt and getMinamt, the accessor name does not match the field
	 * it reads.
	 */
	public String getName() {
		return limitName;
	}

	public String getValidationmessage() {
		return validationMessage;
	}

	public void setDisplaymessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public void setMaxamt(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setMinamt(String minAmount) {
		this.minAmount = minAmount;
	}

	public void setName(String limitName) {
		this.limitName = limitName;
	}

	public void setValidationmessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}
}
