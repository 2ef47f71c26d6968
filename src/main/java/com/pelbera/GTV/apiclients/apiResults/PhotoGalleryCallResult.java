/*
 * Gson response for a photo gallery: status, message, result text, image count, two video URLs, a
 * list of SlideInfo entries and a page count. Most fields also have setters, so callers may fill
 * or change them after parsing. The message and total_pages fields are read-only.
 */
package com.PelbeRa.GTV.apiclients.apiResults;

import com.PelbeRa.GTV.data.SlideInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoGalleryCallResult {
	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("result")
	private String result;

	/**
	 * The image total is kept as text, so turning it into a number is left to the caller.
	 */
	@SerializedName("total_images")
	private String total_images;
	
	@SerializedName("video_url")
	private String video_url;
	
	@SerializedName("full_video_url")
	private String full_video_url;
	
    @SerializedName("slideInfo")
	private ArrayList<SlideInfo> slideInfo;
    
    @SerializedName("msg")
   	private String message;
    
    @SerializedName("total_pages")
	private int total_pages;
    
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTotal_images() {
		return total_images;
	}

	public void setTotal_images(String total_images) {
		this.total_images = total_images;
	}

	/**
	 * Returns the value mapped from "video_url"; its setter is named setVideo_url.
	 */
	public String getHighlightVideoUrl() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getFull_video_url() {
		return full_video_url;
	}

	public void setFull_video_url(String full_video_url) {
		this.full_video_url = full_video_url;
	}

	public ArrayList<SlideInfo> getSlideInfo() {
		return slideInfo;
	}

	public void setSlideInfo(ArrayList<SlideInfo> slideInfo) {
		this.slideInfo = slideInfo;
	}
	public String getMessage() {
		return message;
	}
	public int getTotal_pages() {
		return total_pages;
	}
}
