/*
 * Read-only Gson response carrying one message group with its status code and message; statusCode
 * is matched by field name.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.data.MessageGroup;
import com.google.gson.annotations.SerializedName;

public class MessageGroupDetailCallResult {
	@SerializedName("msg")
	private String message;
	private int statusCode;
	private MessageGroup result;
	public int getStatusCode() {
		return statusCode;
	}
	public MessageGroup getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
}
