/*
 * Gson response listing message groups with a status, a message and paging totals. The status code
 * and result list also have setters, so callers can replace them after parsing.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageGroup;
import com.google.gson.annotations.SerializedName;

public class MessageGroupCallResult {
	@SerializedName("msg")
	private String message;
	@SerializedName("statusCode")
	private int statusCode;
	private ExCollection<MessageGroup> result;
	/**
	 * These two fields have no annotation, so Gson matches JSON keys with exactly these names.
	 */
	private int total_pages;
	private int total_records;
	public int getTotal_pages() {
		return total_pages;
	}
	
	public int getTotal_records() {
		return total_records;
	}
	public String getMessage() {
		return message;
	}
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public ExCollection<MessageGroup> getResult() {
		return result;
	}
	
	public void setResult(ExCollection<MessageGroup> result) {
		this.result = result;
	}
}
