/*
 * Holds the parsed result of a member sign-in call. setResponseByJson records the HTTP code and
 * maps the whole response body, through Gson, onto the nested ApiInfo, SignInData, UserInfo and
 * UnconfirmEmailInfo types. It then copies the inner objects into its own fields, so each getter
 * reads a single field and needs no path through the tree. Until setResponseByJson runs, every
 * object getter returns null and the two int getters return 0.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class PostMemberSignInData extends BaseKdanData {
    // api_info 為 null 時回傳的預設值
    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

    /**
     * Root of the parsed body; signInData, userInfo and unconfirmEmailInfo are taken from it and
     * are only valid after setResponseByJson.
     */
    private ApiInfo apiInfo;
    private SignInData signInData;
    private UserInfo userInfo;

    /**
     * Filled only when userInfo exists, because it is read from the user_name object's
     * unconfirmed_email_info key.
     */
    private UnconfirmEmailInfo unconfirmEmailInfo;

    // HTTP 回應碼，尚未設定時為 -1
    private int mResponse = -1;

    /**
     * @return null if error occurred
     */
    public String getAccessToken() {
        return (signInData != null) ? signInData.access_token : null;
    }

    @Override
    public String getApiMessage() {
        return (apiInfo != null) ? apiInfo.message : null;
    }

    public int getApiMessageCode() {
        // A missing apiInfo yields 0, so a server message_code of 0 looks the same as no parse at
        // all.
        return (apiInfo != null) ? apiInfo.message_code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    @Override
    public int getApiStatus() {
        // Reads the code from the body, not the HTTP code; with no apiInfo it is 0, the same as a
        // body code of 0.
        return (apiInfo != null) ? apiInfo.code : API_INFO_IS_NULL_RETURN_DEFAULT_VALUE;
    }

    public String getCreatedAt() {
        return (userInfo != null) ? userInfo.created_at : null;
    }

    public String getCurrentTime() {
        return (userInfo != null) ? userInfo.current_time : null;
    }

    public String getEmail() {
        return (userInfo != null) ? userInfo.email : null;
    }

    /**
     * Boxed Long, so null means either no data object or no expires_in key, never 0.
     */
    public Long getExpiresIn() {
        return (signInData != null) ? signInData.expires_in : null;
    }

    public String getFreezeAt() {
        return (userInfo != null) ? userInfo.freeze_at : null;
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
        return (signInData != null) ? signInData.refresh_token : null;
    }

    /**
     * 取得更換後的 email
     *
     * @return null if error occurred
     */
    public String getReplacedEmail() {
        return (unconfirmEmailInfo != null) ? unconfirmEmailInfo.email : null;
    }

    public String getTokenType() {
        return (signInData != null) ? signInData.token_type : null;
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

    /**
     * Boxed Booleans keep three states: true, false, and null when userinfo or the key is absent.
     */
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
     * @return true 代表更換後的 email 被退信
     */
    public Boolean isReplacedEmailBounced() {
        return (unconfirmEmailInfo != null) ? unconfirmEmailInfo.bounced : null;
    }

    /**
     * 原始資料欄位: user_name_exists
     */
    public Boolean isUserNameExists() {
        return (signInData != null) ? signInData.user_name_exists : null;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject data) throws JSONException {
        mResponse = responseCode;

        // Maps the whole top-level object; only the keys code, data, message, message_code and
        // userinfo are read, and any other key is ignored.
        apiInfo = new Gson().fromJson(data.toString(), ApiInfo.class);

        // The order matters: signInData and userInfo must be set before the next block reads
        // unconfirmed_email_info from userInfo.
        if (apiInfo != null) {
            signInData = apiInfo.getSignInData();
            userInfo = apiInfo.getUserinfo();
        }

        if (userInfo != null) {
            unconfirmEmailInfo = userInfo.getUnconfirmEmailInfo();
        }
    }

    public class ApiInfo {
        /**
         * code and message_code are primitive ints, so a missing key leaves 0 rather than null.
         */
        @SerializedName("code")
        public int code;
        @SerializedName("data")
        public SignInData data;
        @SerializedName("message")
        public String message;
        @SerializedName("message_code")
        public int message_code;
        @SerializedName("userinfo")
        public UserInfo userinfo;

        public SignInData getSignInData() {
            return data;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public class SignInData {
        @SerializedName("access_token")
        public String access_token;
        @SerializedName("expires_in")
        public Long expires_in;
        @SerializedName("refresh_token")
        public String refresh_token;
        @SerializedName("token_type")
        public String token_type;
        @SerializedName("user_name_exists")
        public Boolean user_name_exists;
    }

    public class UserInfo {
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
        @SerializedName("freeze_at")
        public String freeze_at;
        @SerializedName("name")
        public String name;
        @SerializedName("unconfirmed_email")
        public String unconfirmed_email;
        /**
         * The object under this key is separate from the string unconfirmed_email above, and
         * getReplacedEmail reads from this object.
         */
        @SerializedName("unconfirmed_email_info")
        public UnconfirmEmailInfo unconfirmed_email_info;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("version_email_log_release_time")
        public String version_email_log_release_time;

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
}
