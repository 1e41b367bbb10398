/*
 * Parses the reply to a file deletion by pairing the caller's HTTP code with the status, message
 * and data keys at the top level of the JSON body.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteTargetFileData extends BaseKdanData {
	public static final String LABEL_STATUS				= "status";
	public static final String LABEL_MESSAGE			= "message";
	public static final String LABEL_DATA				= "data";

	/**
	 * -1 marks that no response has been parsed yet.
	 */
	private int responseCode = -1;
	private int status;
	private String message;
	private String data = null;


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
		// A missing status reads as 0, and a missing message or data reads as "", so data loses
		// its null initial value once this method runs.
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);
		data = dataJsonObject.optString(LABEL_DATA);
	}
}
