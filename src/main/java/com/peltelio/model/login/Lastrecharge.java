/*
 * Gson-bound last-recharge record, read only through its getters.
 */
package com.peltelio.model.login;

import com.google.gson.annotations.SerializedName;

public class Lastrecharge {

	@SerializedName("providername")
	private String providername;

	/**
	 * Because the field is an Object, Gson stores a JSON number as a Double and quoted text as a
	 * String, so callers must check the type.
	 */
	@SerializedName("amt")
	private Object amt;

	@SerializedName("mn")
	private String mn;

	@SerializedName("timestamp")
	private String timestamp;

	@SerializedName("status")
	private String status;

	public String getProvidername() {
		return providername;
	}

	public Object getAmt() {
		return amt;
	}

	public String getMn() {
		return mn;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getStatus() {
		return status;
	}
}
