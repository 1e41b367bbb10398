/*
 * Parses the response to starting an upload mission. setResponseByJson records the HTTP code, the
 * top-level status and message, and, when the body has a data object, its mission id, URL token
 * and link URL as strings. Getters return the stored values, and the three data fields stay null
 * before parsing or when data is absent.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostStartUploadMissionData extends BaseKdanData {
	
	public static final String LABEL_STATUS = "status";
	public static final String LABEL_MESSAGE = "message";
	public static final String LABEL_DATA = "data";
	
	public static final String LABEL_MISSION_ID = "mission_id";
	public static final String LABEL_URL_TOKEN = "url_token";
	public static final String LABEL_LINK_URL = "link_url";

	/**
	 * Stays -1 until setResponseByJson stores the real code.
	 */
	private int responseCode = -1;

	// status
	private int status;
	
	// message from api
	private String message;
	
	// data
	private String mission_id;
	private String url_token;
	private String link_url;
	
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
	
	public String getMissionId() {
		return mission_id;
	}
	
	public String getUrlToken() {
		return url_token;
	}
	
	public String getLinkUrl() {
		return link_url;
	}

	@Override
	public void setResponseByJson(int statusCode, JSONObject jo) throws JSONException {
		responseCode = statusCode;
		
		// status
		status = jo.optInt(LABEL_STATUS);
		// message
		message = jo.optString(LABEL_MESSAGE);
		
		// optJSONObject gives null when data is missing or is not an object, and the three fields
		// are then left untouched.
		JSONObject jo_data = jo.optJSONObject(LABEL_DATA);
		if (jo_data != null) {
			mission_id = jo_data.optString(LABEL_MISSION_ID);
			url_token = jo_data.optString(LABEL_URL_TOKEN);
			link_url = jo_data.optString(LABEL_LINK_URL);
		}
	}
}
