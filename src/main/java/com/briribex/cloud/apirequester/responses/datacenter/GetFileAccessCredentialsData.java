/*
 * Parses a credentials response. A nested "data" object carries a "credentials" object with a
 * session token, secret access key and access key id. It also carries created_at and expires_at
 * times, which are turned into GregorianCalendar values. One setResponseByJson call fills every
 * field, and the getters then read them.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetFileAccessCredentialsData extends BaseKdanData {
	public static final String LABEL_STATUS				= "status";
	public static final String LABEL_MESSAGE			= "message";
	public static final String LABEL_DATA				= "data";

	public static final String LABEL_CREDENTIALS		= "credentials";
	public static final String LABEL_CREATED_AT			= "created_at";
	/**
	 * Each label constant sits beside the field it fills; the three credential strings are set
	 * only when both "data" and its "credentials" entry are objects.
	 */
	private GregorianCalendar created_at;

	public static final String LABEL_EXPIRES_AT			= "expires_at";
	private GregorianCalendar expires_at;

	public static final String LABEL_SESSION_TOKEN		= "session_token";
	private String session_token;

	public static final String LABEL_SECRET_ACCESS_KEY	= "secret_access_key";
	private String secret_access_key;

	public static final String LABEL_ACCESS_KEY_ID		= "access_key_id";
	private String access_key_id;

	/**
	 * -1 until setResponseByJson stores the caller's HTTP code.
	 */
	private int mResponse			= -1;
	private int status;
	private String message;


	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	/**
	 * @return protect string to keep connection with server
	 */
	public String getSessionToken() {
		return session_token;
	}

	/**
	 * @return protect string to keep connection with server
	 */
	public String getSecretAccessKey() {
		return secret_access_key;
	}

	/**
	 * @return the access key id of the credentials
	 */
	public String getAccessKeyId() {
		return access_key_id;
	}

	/**
	 * @return the create time of this information
	 */
	public GregorianCalendar getCreatedAt() {
		return created_at;
	}

	/**
	 * @return the expired time of this information
	 */
	public GregorianCalendar getExpiresAt() {
		return expires_at;
	}

	@Override
	public int getHttpResponseCode() {
		return mResponse;
	}


	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		mResponse = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);

		final JSONObject dataJsonItem = dataJsonObject.optJSONObject(LABEL_DATA);
		// Without a "data" object, the three strings and both times stay null.
		if (dataJsonItem != null) {
			final JSONObject credentialsJO = dataJsonItem.optJSONObject(LABEL_CREDENTIALS);
			// A missing credentials object leaves the three strings null, but the two times below
			// are still read from "data".
			if (credentialsJO != null) {
				session_token = credentialsJO.optString(LABEL_SESSION_TOKEN);
				secret_access_key = credentialsJO.optString(LABEL_SECRET_ACCESS_KEY);
				access_key_id = credentialsJO.optString(LABEL_ACCESS_KEY_ID);
			}

			// Each time is read from "data" itself, beside credentials rather than inside it; a
			// missing key reaches the parser as "".
			created_at = parse3339ToGregorianCalendar(dataJsonItem.optString(LABEL_CREATED_AT));
			expires_at = parse3339ToGregorianCalendar(dataJsonItem.optString(LABEL_EXPIRES_AT));

		}
	}
}
