/*
 * Holds the parsed result of a member registration call. setResponseByJson stores the HTTP code,
 * maps the body onto ApiInfo, and copies its data and userinfo objects into registerData and
 * userInfo. The getters read those fields and return null, or 0 for the int codes, when a part is
 * missing. The user section has is_developer and account, but no unconfirmed-email sub-object.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class PostRegisterMemberData extends BaseKdanData {
    // api_info 為 null 時回傳的預設值
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;
    /**
     * Set by setResponseByJson; registerData and userInfo are derived from it and stay null until
     * then.
     */
    private ApiInfo apiInfo;
    private RegisterData registerData;
    private UserInfo userInfo;

    // HTTP 回應碼，尚未設定時為 -1
    private int mResponse = -1;

    /**
     * @return null if error occurred
     */
    public String getAccessToken() {
        return (registerData != null) ? registerData.access_token : null;
    }

    public String getAccount() {
        return (userInfo != null) ? userInfo.account : null;
    }

    @Override
    public String getApiMessage() {
        return (apiInfo != null) ? apiInfo.message : null;
    }

    public int getApiMessageCode() {
        // 0 when nothing was parsed, which cannot be told apart from a message_code of 0 sent by
        // the server.
        return (apiInfo != null) ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    @Override
    public int getApiStatus() {
        return (apiInfo != null) ? apiInfo.code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    /**
     * Returns created_at as the raw String from the body, with no parsing.
     */
    public String getCreated_at() {
        return (userInfo != null) ? userInfo.created_at : null;
    }

    public String getCurrentTime() {
        return (userInfo != null) ? userInfo.current_time : null;
    }

    public String getEmail() {
        return (userInfo != null) ? userInfo.email : null;
    }

    public Long getExpiresIn() {
        return (registerData != null) ? registerData.expires_in : null;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    public String getName() {
        return (userInfo != null) ? userInfo.name : null;
    }

    /**
     * @return null if error occurred
     */
    public String getRefreshToken() {
        return (registerData != null) ? registerData.refresh_token : null;
    }

    public String getTokenType() {
        return (registerData != null) ? registerData.token_type : null;
    }

    public String getUnconfirmedEmail() {
        return (userInfo != null) ? userInfo.unconfirmed_email : null;
    }

    public String getUuid() {
        return (userInfo != null) ? userInfo.uuid : null;
    }

    public String getVersionEmailLogReleaseTime() {
        return (userInfo != null) ? userInfo.version_email_log_release_time : null;
    }

    public Boolean isBounced() {
        return (userInfo != null) ? userInfo.bounced : null;
    }

    public Boolean isComplainted() {
        return (userInfo != null) ? userInfo.complainted : null;
    }

    public Boolean isConfirmed() {
        return (userInfo != null) ? userInfo.confirmed : null;
    }

    /**
     * @return true 代表是 developer
     */
    public Boolean isDeveloper() {
        // A Boolean that is null when userinfo or is_developer is missing.
        return (userInfo != null) ? userInfo.isDeveloper : null;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject data) throws JSONException {
        mResponse = responseCode;

        apiInfo = new Gson().fromJson(data.toString(), ApiInfo.class);

        // The two derived fields are set only when Gson produced an object; otherwise they keep
        // their previous values.
        if (apiInfo != null) {
            registerData = apiInfo.getRegisterData();
            userInfo = apiInfo.getUserinfo();
        }
    }

    public class ApiInfo {
        @SerializedName("code")
        public int code;
        /**
         * The token fields are under "data", while the user fields are under the sibling key
         * "userinfo".
         */
        @SerializedName("data")
        public RegisterData data;
        @SerializedName("message")
        public String message;
        @SerializedName("message_code")
        public int message_code;
        @SerializedName("userinfo")
        public UserInfo userinfo;

        public RegisterData getRegisterData() {
            return data;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public class RegisterData {
        @SerializedName("access_token")
        public String access_token;
        @SerializedName("expires_in")
        public Long expires_in;
        @SerializedName("refresh_token")
        public String refresh_token;
        @SerializedName("token_type")
        public String token_type;
    }

    public class UserInfo {
        @SerializedName("account")
        public String account;
        @SerializedName("bounced")
        public Boolean bounced;
        @SerializedName("complainted")
        public Boolean complainted;
        @SerializedName("confirmed")
        public Boolean confirmed;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("current_time")
        public String current_time;
        @SerializedName("email")
        public String email;
        /**
         * The key is_developer is mapped to a field of a different name, so renaming the key means
         * changing only this annotation.
         */
        @SerializedName("is_developer")
        public Boolean isDeveloper;
        @SerializedName("name")
        public String name;
        @SerializedName("unconfirmed_email")
        public String unconfirmed_email;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("version_email_log_release_time")
        public String version_email_log_release_time;
    }
}
