/*
 * Parses the reply to a download-link request: the caller's HTTP code, plus status, message and
 * the link, which is read as a string from the top-level "data" key.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetDownloadLinkData extends BaseKdanData {
	public static final String LABEL_STATUS				= "status";
	public static final String LABEL_MESSAGE			= "message";
	public static final String LABEL_DATA				= "data";

	/**
	 * -1 until setResponseByJson runs; getLink returns null before then.
	 */
	private int responseCode	= -1;
	private int status;
	private String message;
	private String data;


	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}

	public String getLink() {
		return data;
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		responseCode = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);
		// The link is whatever text "data" holds, and getLink returns "" when the key is missing.
		data = dataJsonObject.optString(LABEL_DATA);
	}
}
