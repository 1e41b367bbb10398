/*
 * Parses the response to completing an upload mission. setResponseByJson records the HTTP code and
 * the top-level status and message, and reads data as a plain string instead of a nested object.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PutCompleteUploadMissionData extends BaseKdanData {
	
	public static final String LABEL_STATUS = "status";
	public static final String LABEL_MESSAGE = "message";
	public static final String LABEL_DATA = "data";
	
	/**
	 * Stays -1 until setResponseByJson stores the real code.
	 */
	private int responseCode = -1;

	// status
	private int status;
	
	// message from api
	private String message;
	
	// data
	private String data;
	
	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}

	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}
	
	/**
	 * If the body holds an object or an array under data, optString returns its JSON text, so
	 * callers get a string in every case.
	 */
	public String getData() {
		return data;
	}
	
	@Override
	public void setResponseByJson(int statusCode, JSONObject jo) throws JSONException {
		responseCode = statusCode;

		// status
		status = jo.optInt(LABEL_STATUS);
		// message
		message = jo.optString(LABEL_MESSAGE);
		// data
		data = jo.optString(LABEL_DATA);
	}
}
