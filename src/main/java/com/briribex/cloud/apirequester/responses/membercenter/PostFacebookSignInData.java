/*
 * Uses Gson to decode a sign-in response into one ApiInfo and unpacks its "data", "userinfo" and
 * "check" objects into separate fields. The unconfirmed-email details come from one level deeper,
 * inside the user info. setResponseByJson must run before any getter. Each getter reads its cached
 * object and returns null when that object is missing, so the Boolean and Long wrappers carry
 * three states: true, false or absent. Before a response is applied, the two int codes fall back
 * to 0 and the HTTP code to -1.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【POST】登入
 */
@Deprecated
public final class PostFacebookSignInData extends BaseKdanData {

    /**
     * Reported by getApiStatus and getApiMessageCode while apiInfo is null, so neither throws
     * before parsing.
     */
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

    private int mResponse = -1;

    private ApiInfo apiInfo;

    //SignInData
    private SignInData signInData;

    //CheckInfo
    private CheckInfo checkInfo;

    //UserInfo
    private UserInfo userInfo;

    private UnconfirmEmailInfo unconfirmEmailInfo;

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
        // Recorded first, so the HTTP code stays set even when Gson fails on the body.
        mResponse = response;

        // The whole body is parsed as ApiInfo. Missing keys leave code and message_code at 0 and
        // the nested objects null.
        apiInfo = new Gson().fromJson(responseJSON.toString(), ApiInfo.class);

        // Each of the three fields is taken as-is and may be null on its own if its key was
        // absent.
        if (apiInfo != null) {
            signInData = apiInfo.getSignInData();
            checkInfo = apiInfo.getCheckInfo();
            userInfo = apiInfo.getUserInfo();
        }

        // unconfirmed_email_info lives inside userinfo, so it can only be reached after userInfo
        // is set.
        if (userInfo != null) {
            unconfirmEmailInfo = userInfo.getUnconfirmEmailInfo();
        }
    }

    public int getApiMessageCode() {
        return apiInfo != null ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    /**
     * Compares the body's "code", not the HTTP code. A body with code 404 gives true even when the
     * HTTP status was 200. Before parsing the status is 0, so the result is false.
     */
    public boolean isUnbind() {
        return getApiStatus() == 404;
    }

    /**
     * Returns a Boolean so callers can tell a missing "check" object (null) from an explicit
     * false. Unboxing the result without a null check throws NullPointerException.
     */
    public Boolean isAccountConflict() {
        return checkInfo != null ? checkInfo.account_conflict : null;
    }

    public String getAccessToken() {
        return signInData != null ? signInData.access_token : null;
    }

    public String getTokenType() {
        return signInData != null ? signInData.token_type : null;
    }

    /**
     * Null when "data" or "expires_in" is absent; otherwise the number is passed through as
     * received, with no unit conversion.
     */
    public Long getExpiresIn() {
        return signInData != null ? signInData.expires_in : null;
    }

    public String getRefreshToken() {
        return signInData != null ? signInData.refresh_token : null;
    }

    public String getUuid() {
        return userInfo != null ? userInfo.uuid : null;
    }

    public String getName() {
        return userInfo != null ? userInfo.name : null;
    }

    public String getEmail() {
        return userInfo != null ? userInfo.email : null;
    }

    public String getAccount() {
        return userInfo != null ? userInfo.account : null;
    }

    public Boolean isConfirmed() {
        return userInfo != null ? userInfo.confirmed : null;
    }

    public Boolean isBounced() {
        return userInfo != null ? userInfo.bounced : null;
    }

    public Boolean isComplainted() {
        return userInfo != null ? userInfo.complainted : null;
    }

    public String getCreatedAt() {
        return userInfo != null ? userInfo.created_at : null;
    }

    public String getFreezeAt() {
        return userInfo != null ? userInfo.freeze_at : null;
    }

    public String getVersionEmailLogReleaseTime() {
        return userInfo != null ? userInfo.version_email_log_release_time : null;
    }

    public String getUnconfirmEmail() {
        return userInfo != null ? userInfo.unconfirmed_email : null;
    }

    /**
     * Taken from the unconfirmed_email_info object, not from the unconfirmed_email string that
     * getUnconfirmEmail returns.
     */
    public Boolean isReplacedEmailBounced() {
        return unconfirmEmailInfo != null ? unconfirmEmailInfo.bounced : null;
    }

    public String getReplacedEmail() {
        return unconfirmEmailInfo != null ? unconfirmEmailInfo.email : null;
    }

    public String getCurrentTime() {
        return userInfo != null ? userInfo.current_time : null;
    }

    public Boolean isDeveloper() {
        return userInfo != null ? userInfo.is_developer : null;
    }

    /**
     * Public fields map the body's top-level keys. code and message_code are primitives that
     * default to 0, while the nested objects stay null when missing.
     */
    public class ApiInfo {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("message_code")
        public int message_code;

        @SerializedName("data")
        public SignInData data;

        @SerializedName("userinfo")
        public UserInfo userinfo;

        @SerializedName("check")
        public CheckInfo check;

        public SignInData getSignInData() {
            return data;
        }

        public UserInfo getUserInfo() {
            return userinfo;
        }

        public CheckInfo getCheckInfo() {
            return check;
        }
    }

    public class SignInData {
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
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;

        @SerializedName("account")
        public String account;

        /**
         * The wrapper types in this class keep an absent key as null rather than false, which the
         * Boolean getters above pass on.
         */
        @SerializedName("confirmed")
        public Boolean confirmed;

        @SerializedName("bounced")
        public Boolean bounced;

        @SerializedName("complainted")
        public Boolean complainted;

        @SerializedName("created_at")
        public String created_at;

        @SerializedName("freeze_at")
        public String freeze_at;

        @SerializedName("version_email_log_release_time")
        public String version_email_log_release_time;

        @SerializedName("unconfirmed_email")
        public String unconfirmed_email;

        @SerializedName("unconfirmed_email_info")
        public UnconfirmEmailInfo unconfirmed_email_info;

        @SerializedName("current_time")
        public String current_time;

        @SerializedName("is_developer")
        public Boolean is_developer;

        public UnconfirmEmailInfo getUnconfirmEmailInfo() {
            return unconfirmed_email_info;
        }
    }

    public class UnconfirmEmailInfo {
        @SerializedName("bounced")
        public Boolean bounced;

        @SerializedName("email")
        public String email;
    }

    public class CheckInfo {
        @SerializedName("account_conflict")
        public Boolean account_conflict;
    }
}
