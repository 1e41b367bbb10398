/*
 * Keeps only the HTTP status code of the response and ignores the JSON body, reporting that one
 * number as both the API status and the HTTP code.
 */
package com.briribex.cloud.apirequester.responses.anizone;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PutVideoInfoData extends BaseKdanData {
	/**
	 * -1 until setResponseByJson stores a code; the API message is always empty.
	 */
	private int mResponse = -1;

	@Override
	public int getApiStatus() {
		return mResponse;
	}

	@Override
	public String getApiMessage() {
		return "";
	}

	@Override
	public int getHttpResponseCode() {
		return mResponse;
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		mResponse = httpResponseCode;
	}
}
