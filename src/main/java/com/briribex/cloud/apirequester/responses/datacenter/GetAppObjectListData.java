/*
 * Parses one page of an object listing. Besides status and message, it reads a nested "data"
 * object that holds a "list" array of strings, a next-token string and a per-page count. The
 * strings are collected in order into one list returned by getObjectList.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetAppObjectListData extends BaseKdanData {
	public static final String LABEL_STATUS					= "status";
	public static final String LABEL_MESSAGE				= "message";
	public static final String LABEL_DATA					= "data";

	public static final String LABEL_LIST					= "list";
	public static final String LABEL_NEXT_TOKEN_VALUE		= "next_token_value";
	public static final String LABEL_OBJECT_PRE_PAGE		= "object_pre_page";

	private int httpResponseCode		= -1;
	private int status;
	private String message;

	private String next_token_value;
	private int object_pre_page			= 0;
	/**
	 * getObjectList hands out this same list rather than a copy, so a caller's changes show in
	 * this object.
	 */
	private ArrayList<String> objectList	= new ArrayList<String>();

	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	public String getNextTokenValue() {
		return next_token_value;
	}

	public int getObjectPrePage() {
		return object_pre_page;
	}

	public ArrayList<String> getObjectList() {
		return objectList;
	}


	@Override
	public int getHttpResponseCode() {
		return httpResponseCode;
	}


	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		this.httpResponseCode = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);

		// When "data" is absent or is not an object, the list stays empty, next_token_value stays
		// null and object_pre_page stays 0.
		JSONObject dJO = dataJsonObject.optJSONObject(LABEL_DATA);
		if (dJO != null) {

			JSONArray ldJA = dJO.optJSONArray(LABEL_LIST);
			if (ldJA != null && ldJA.length() > 0) {
				int size = ldJA.length();
				for (int i = 0; i < size; i ++) {
					// optString turns each element into text, so a list like [12, "a"] yields "12"
					// and "a"; entries are appended, and the list is not cleared first.
					objectList.add(ldJA.optString(i));
				}
			}
			next_token_value = dJO.optString(LABEL_NEXT_TOKEN_VALUE);
			object_pre_page = dJO.optInt(LABEL_OBJECT_PRE_PAGE);
		}
	}
}
