/*
 * Parses the JSON response of a member-info update. setResponseByJson stores the HTTP code,
 * deserializes the whole body with Gson into ApiInfo, and lifts its nested userinfo object into
 * userInfo. The getters then read from those two objects. When either object is absent, numeric
 * codes fall back to 0 and the string and confirmed getters return null, so the getters can be
 * called before parsing or on a body without those fields.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class PostUpdateMemberInfoData extends BaseKdanData{

	private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

	/**
	 * Holds -1 until setResponseByJson stores a real HTTP code.
	 */
	private int mResponse = -1;

	private ApiInfo apiInfo;
	private UserInfo userInfo;

	@Override
	public int getHttpResponseCode() {
		return mResponse;
	}

	@Override
	public int getApiStatus() {
	    return apiInfo != null ? apiInfo.code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
	}

	public int getApiMessageCode() {
	    return apiInfo != null ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
	}

	@Override
	public String getApiMessage() {
	    return apiInfo != null ? apiInfo.message : null;
	}

	public String getEmail() {
	    return userInfo != null ? userInfo.email : null;
	}

	public String getUnconfirmedEmail() {
	    return userInfo != null ? userInfo.unconfirmed_email : null;
	}

	/**
	 * Returns null, not false, when the user info or its confirmed key is missing.
	 */
	public Boolean isConfirmed() { return userInfo != null ? userInfo.confirmed : null; }

	public String getName() {
	    return userInfo != null ? userInfo.name : null;
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject responseJsonObj) throws JSONException {
		mResponse = httpResponseCode;
		Gson gson = new Gson();
		String response = responseJsonObj.toString();
		// Only the four annotated keys are mapped; other keys are ignored, and missing keys leave
		// fields at 0 or null.
		apiInfo = gson.fromJson(response, ApiInfo.class);
		if (apiInfo != null) {
			userInfo = apiInfo.getUserinfo();
		}
	}

	@SuppressWarnings("unused")
	public class ApiInfo {
		@SerializedName("code") public int code;
		@SerializedName("message") public String message;
		@SerializedName("message_code") public int message_code;
		@SerializedName("userinfo") public UserInfo userinfo;
		public UserInfo getUserinfo() {
			return userinfo;
		}
	}

	@SuppressWarnings("unused")
	public class UserInfo {
		@SerializedName("email") public String email;
		@SerializedName("unconfirmed_email") public String unconfirmed_email;
		@SerializedName("name") public String name;
		@SerializedName("confirmed") public Boolean confirmed;
	}
}
