/*
 * Gson target for the order-by-id answer, carrying the message, the status code and the Order
 * parsed from "result".
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.data.Order;
import com.google.gson.annotations.SerializedName;

/**
 * Order-by-id response (?call=getorderbyid): the usual msg, result and statusCode, and the order
 * under "result".
 */
public class OrderCallResult {

	@SerializedName("msg")
	private String message;

	@SerializedName("statusCode")
	private int statusCode;

	/**
	 * "result" is read as an Order object here, unlike CallResult, where it is a string.
	 */
	@SerializedName("result")
	private Order result;

	public int getStatusCode() {
		return statusCode;
	}

	public Order getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
