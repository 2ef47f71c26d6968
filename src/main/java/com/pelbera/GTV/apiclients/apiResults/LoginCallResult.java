/*
 * Read-only Gson response to a login call: status code, message, result text, user details and a
 * screen name, each read from the JSON key named in its annotation.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.data.User;
import com.google.gson.annotations.SerializedName;

public class LoginCallResult {
	
	@SerializedName("show_screen")
	private String show_screen;

	public String getShowScreen() {
		return show_screen;
	}

	@SerializedName("msg")
	private String message;
	@SerializedName("statusCode")
	private int status;
	@SerializedName("UserInfo")
	private User user;
	@SerializedName("result")
	private String result;
	
	public String getMessage() {
		return message;
	}
	public int getStatus() {
		return status;
	}
	public User getUser() {
		return user;
	}
	public String getResult() {
		return result;
	}
}
