/*
 * Holds the parsed result of a request to send a confirmation. setResponseByJson stores the HTTP
 * code and maps the body onto ApiInfo, which reads only code, message and message_code. The
 * getters fall back to null or 0 before a parse.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class PostSendConfirmationData extends BaseKdanData {
    // api_info 為 null 時回傳的預設值
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;
    private ApiInfo apiInfo;

    // HTTP 回應碼，尚未設定時為 -1
    private int mResponse = -1;

    @Override
    public String getApiMessage() {
        return (apiInfo != null) ? apiInfo.message : null;
    }

    public int getApiMessageCode() {
        // Returns 0 when apiInfo is null, for example when setResponseByJson has not yet been
        // called.
        return (apiInfo != null) ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    @Override
    public int getApiStatus() {
        return (apiInfo != null) ? apiInfo.code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject data) throws JSONException {
        mResponse = responseCode;
        // Any data or userinfo keys in the body are ignored, because ApiInfo declares only three
        // fields.
        apiInfo = new Gson().fromJson(data.toString(), ApiInfo.class);
    }

    /**
     * Both int fields default to 0 when their keys are missing.
     */
    public class ApiInfo {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        @SerializedName("message_code")
        public int message_code;
    }
}
