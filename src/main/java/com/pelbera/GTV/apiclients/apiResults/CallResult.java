/*
 * Gson target for the plain API answer. It holds the message, the textual result, and both numeric
 * status fields, whichever the response fills.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.google.gson.annotations.SerializedName;

/**
 * Plain answer of both APIs. The legacy API sends "msg", "result" ("success"/"error") and
 * "statusCode"; the mobile API sends "message" and "status". Result classes of the mobile API
 * extend it.
 */
public class CallResult {
	/**
	 * Gson fills this from either "msg" or "message", so both APIs end up in getMessage.
	 */
	@SerializedName(value = "msg", alternate = {"message"})
	private String message;
	@SerializedName("result")
	private String result;
	/**
	 * Legacy and mobile status codes stay in separate fields. The one the response lacks stays 0.
	 */
	@SerializedName("statusCode")
	private int statusCode;
	@SerializedName("status")
	private int status;

	public CallResult() {
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getStatus() {
		return status;
	}
}
