/*
 * Holds the parsed reply of one request. setResponseByJson stores the HTTP code and copies the
 * top-level status, message and data fields, and the getters read them back unchanged. Before that
 * call the getters give -1, 0 and null.
 */
package com.briribex.cloud.apirequester.responses.datacenter.ad;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @deprecated 不再有效
 */
@Deprecated
public final class DeleteTargetProjectVersionData extends BaseKdanData {

	public static final String LABEL_STATUS = "status";
	public static final String LABEL_MESSAGE = "message";
	public static final String LABEL_DATA = "data";

	/**
	 * Stays -1 until setResponseByJson assigns the HTTP code.
	 */
	private int responseCode = -1;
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
	public void setResponseByJson(int response, JSONObject responseJson) throws JSONException {
		this.responseCode = response;
		// optInt and optString fall back to 0 and an empty string when a key is missing, so an
		// absent field does not throw here.
		this.status = responseJson.optInt(LABEL_STATUS);
		this.message = responseJson.optString(LABEL_MESSAGE);
		this.data = responseJson.optString(LABEL_DATA);
	}
}
