/*
 * Uses Gson to decode a forgot-password response into ApiInfo and exposes only the body's code,
 * message and message code, alongside the HTTP code. Call setResponseByJson before the getters.
 * Until then the codes read 0, the message is null and the HTTP code is -1.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【POST】忘記密碼
 */
@Deprecated
public final class PostForgotPasswordData extends BaseKdanData {

    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

    private int mResponse = -1;

    private ApiInfo apiInfo;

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

        // Missing keys leave code and message_code at 0, the same as the null fallback, and leave
        // message null.
        apiInfo = new Gson().fromJson(responseJSON.toString(), ApiInfo.class);
    }

    public int getApiMessageCode() {
        return apiInfo != null ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    public class ApiInfo {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("message_code")
        public int message_code;
    }
}
