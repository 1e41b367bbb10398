/*
 * Parses the reply to a download-link deletion by pairing the caller's HTTP code with the status,
 * message and data keys at the top level of the JSON body.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteDownloadLinkData extends BaseKdanData {
	public static final String LABEL_STATUS				= "status";		// Integer
	public static final String LABEL_MESSAGE			= "message";	// String
	public static final String LABEL_DATA				= "data";		// String

	/**
	 * Stays -1 until setResponseByJson runs; status is 0 and message and data are null until then.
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

	public String getData() {
		return data;
	}

	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		responseCode = httpResponseCode;
		// The opt readers do not throw on missing keys: an absent status gives 0, and an absent
		// message or data gives "", so after parsing both strings are non-null.
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);
		data = dataJsonObject.optString(LABEL_DATA);
	}
}
