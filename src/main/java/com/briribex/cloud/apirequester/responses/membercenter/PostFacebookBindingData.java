/*
 * Uses Gson to decode a binding response into ApiInfo and the user name nested under "userinfo",
 * then exposes the API code, message, message code and name. setResponseByJson must be called
 * before the getters. Until then the HTTP code is -1, both int codes are 0 and the strings are
 * null.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【POST】綁定 Facebook 帳號
 */
@Deprecated
public final class PostFacebookBindingData extends BaseKdanData {

    /**
     * Returned for the status and the message code whenever apiInfo is null, that is, before any
     * response has been parsed.
     */
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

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

    @Override
    public String getApiMessage() {
        return apiInfo != null ? apiInfo.message : null;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJSON) throws JSONException {
        mResponse = response;

        apiInfo = new Gson().fromJson(responseJSON.toString(), ApiInfo.class);

        if (apiInfo != null) {
            // Cached so getName reads a single field. It stays null when the body has no
            // "userinfo" object, and getName then returns null.
            userInfo = apiInfo.getUserInfo();
        }
    }

    public int getApiMessageCode() {
        return apiInfo != null ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    public String getName() {
        return userInfo != null ? userInfo.name : null;
    }

    public class ApiInfo {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("message_code")
        public int message_code;

        @SerializedName("userinfo")
        public UserInfo userinfo;

        public UserInfo getUserInfo() {
            return userinfo;
        }
    }

    public class UserInfo {
        @SerializedName("name")
        public String name;
    }
}
