/*
 * Read-only Gson response carrying a message, a status code and a collection of documents.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.PVDocument;
import com.google.gson.annotations.SerializedName;

public class DocumentCallResult {
	@SerializedName("msg")
	private String message;
	@SerializedName("statusCode")
	private int statusCode;
	private ExCollection<PVDocument> result;
	
	public String getMessage() {
		return message;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public ExCollection<PVDocument> getResult() {
		return result;
	}
}
