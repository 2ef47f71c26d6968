/*
 * Gson response holding a list of MessageData, a status code, message text, a page count and a
 * collection of LastMessage entries.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.LastMessage;
import com.PelbeRa.GTV.data.MessageData;

import java.util.ArrayList;

public class MessageHistoryByReceiverCall {
	private int statusCode;
	private ArrayList<MessageData> result;
	/**
	 * No field here is annotated, so Gson expects JSON keys spelled exactly like the field names,
	 * such as "msg" and "LastReadMessage".
	 */
	private String msg;
	private int total_pages;

	public int getStatusCode() {
		return statusCode;
	}

	public ArrayList<MessageData> getResult() {
		return result;
	}

	public String getMessage() {
		return msg;
	}

	public int getTotal_pages() {
		return total_pages;
	}
	private ExCollection<LastMessage> LastReadMessage;
	
	public ExCollection<LastMessage> getLastReadMessage() {
		return LastReadMessage;
	}

	public void setLastReadMessage(ExCollection<LastMessage> lastReadMessage) {
		LastReadMessage = lastReadMessage;
	}
}
