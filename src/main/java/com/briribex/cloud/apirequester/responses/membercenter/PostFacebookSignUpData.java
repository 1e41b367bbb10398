/*
 * Uses Gson to decode a sign-up response into ApiInfo, then caches its "data" token object and its
 * "userinfo" object for the getters. setResponseByJson must be called first. Until then the HTTP
 * code is -1, both int codes are 0 and every other getter returns null.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【POST】註冊新帳號
 */
@Deprecated
public final class PostFacebookSignUpData extends BaseKdanData {

    /**
     * Fallback for getApiStatus and getApiMessageCode while apiInfo is null, before any response
     * has been parsed.
     */
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

    private int mResponse = -1;

    private ApiInfo apiInfo;

    // SignUpData
    private SignUpData signUpData;

    //UserInfo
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
        // Set before parsing, so the HTTP code is kept even if Gson rejects the body.
        mResponse = response;

        apiInfo = new Gson().fromJson(responseJSON.toString(), ApiInfo.class);

        // Each nested object is null when its key is missing, so the token getters and getName
        // each check their own field.
        if (apiInfo != null) {
            signUpData = apiInfo.getSignUpData();
            userInfo = apiInfo.getUserinfo();
        }
    }

    public int getApiMessageCode() {
        return apiInfo != null ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    public String getAccessToken() {
        return signUpData != null ? signUpData.access_token : null;
    }

    public String getTokenType() {
        return signUpData != null ? signUpData.token_type : null;
    }

    /**
     * A Long wrapper, so an absent "expires_in" yields null instead of 0. Unboxing it without a
     * check throws NullPointerException.
     */
    public Long getExpiresIn() {
        return signUpData != null ? signUpData.expires_in : null;
    }

    public String getRefreshToken() {
        return signUpData != null ? signUpData.refresh_token : null;
    }

    public String getName() {
        return userInfo != null ? userInfo.name : null;
    }

    /**
     * code and message_code are primitives and read 0 when their keys are missing. That is the
     * same value as the null-apiInfo fallback, so a 0 cannot tell the two cases apart.
     */
    public class ApiInfo {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("message_code")
        public int message_code;

        @SerializedName("data")
        public SignUpData data;

        @SerializedName("userinfo")
        public UserInfo userinfo;

        public SignUpData getSignUpData() {
            return data;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public class SignUpData {
        @SerializedName("access_token")
        public String access_token;

        @SerializedName("token_type")
        public String token_type;

        @SerializedName("expires_in")
        public Long expires_in;

        @SerializedName("refresh_token")
        public String refresh_token;
    }

    public class UserInfo {
        @SerializedName("name")
        public String name;
    }
}
