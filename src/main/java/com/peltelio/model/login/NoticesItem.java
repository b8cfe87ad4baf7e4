/*
 * Gson-bound notice with a message and an int type, which stays 0 when its key is absent.
 */
package com.peltelio.model.login;

import com.google.gson.annotations.SerializedName;

public class NoticesItem {

	@SerializedName("message")
	private String message;

	@SerializedName("type")
	private int type;

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}
}
