/*
 * Read-only Gson response for order data: status code, message, result text and an OrderInfo
 * object read from the "OrderInfo" key.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.data.OrderInfo;
import com.google.gson.annotations.SerializedName;

public class OrderInfoCallResult {

	@SerializedName("msg")
	private String msg;

	@SerializedName("result")
	private String result;

	@SerializedName("statusCode")
	private int statusCode;
	
	@SerializedName("OrderInfo")
	private OrderInfo orderInfo;

	/**
	 * Returns the value read from the JSON key "statusCode".
	 */
	public int getStatus() {
		return statusCode;
	}

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return msg;
	}
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
