/*
 * Holds the parsed result of an OmniAuth member call. Unlike the other response classes here,
 * setResponseByJson reads only the body's "data" object and maps it onto DataBean and its nested
 * profile and icon beans. The top-level code and message fields are filled only through their
 * setters. getApiStatus and getHttpResponseCode both return the HTTP code that was passed in.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PostOmniAuthData extends BaseKdanData {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    // HTTP 回應碼，尚未設定時為 -1
    private int mResponse = -1;

    /**
     * Returns the HTTP code, not a status from the body, so it matches getHttpResponseCode.
     */
    @Override
    public int getApiStatus() {
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        // Always returns an empty string, never null and never the message field.
        return "";
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject data) throws JSONException {
        mResponse = responseCode;
        // getJSONObject throws JSONException when "data" is absent or is not an object, so the
        // HTTP code is already stored when that happens. On success, the sub-object is
        // re-serialised and given to Gson.
        this.data = new Gson().fromJson(data.getJSONObject("data").toString(), DataBean.class);
    }

    /**
     * A static nested class, so Gson can create it without an outer instance.
     */
    public static class DataBean {

        /**
         * Here created_at is an int, while the other responses hold it as a String. Gson fails
         * with an exception if the JSON value is not a number that fits in an int.
         */
        @SerializedName("created_at")
        private int createdAt;
        @SerializedName("current_time")
        private String currentTime;
        @SerializedName("name")
        private String name;
        @SerializedName("email")
        private String email;
        /**
         * Primitive booleans fall back to false when the key is missing, so an absent key cannot
         * be told apart from false.
         */
        @SerializedName("confirmed")
        private boolean confirmed;
        @SerializedName("account")
        private String account;
        @SerializedName("uuid")
        private String uuid;
        @SerializedName("token_type")
        private String tokenType;
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("refresh_token")
        private String refreshToken;
        @SerializedName("profile_data")
        private ProfileDataBean profileData;
        /**
         * Typed as Object, so Gson fills it with whatever the JSON holds: null, a String, a Double
         * for numbers, or a map for objects. Callers must check the runtime type.
         */
        @SerializedName("unconfirmed_email")
        private Object unconfirmedEmail;
        @SerializedName("is_developer")
        private boolean isDeveloper;
        @SerializedName("complainted")
        private boolean complainted;
        @SerializedName("version_email_log_release_time")
        private String versionEmailLogReleaseTime;
        /**
         * An int here, against a Long in the other responses; a missing key gives 0.
         */
        @SerializedName("expires_in")
        private int expiresIn;
        @SerializedName("bounced")
        private boolean bounced;

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccount() {
            return account;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getEmail() {
            return email;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public String getName() {
            return name;
        }

        public ProfileDataBean getProfileData() {
            return profileData;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public Object getUnconfirmedEmail() {
            return unconfirmedEmail;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVersionEmailLogReleaseTime() {
            return versionEmailLogReleaseTime;
        }

        public boolean isBounced() {
            return bounced;
        }

        public boolean isComplainted() {
            return complainted;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        /**
         * The getter is named for the boolean field isDeveloper, which is why the prefix is
         * doubled.
         */
        public boolean isIsDeveloper() {
            return isDeveloper;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setBounced(boolean bounced) {
            this.bounced = bounced;
        }

        public void setComplainted(boolean complainted) {
            this.complainted = complainted;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setIsDeveloper(boolean isDeveloper) {
            this.isDeveloper = isDeveloper;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfileData(ProfileDataBean profileData) {
            this.profileData = profileData;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public void setUnconfirmedEmail(Object unconfirmedEmail) {
            this.unconfirmedEmail = unconfirmedEmail;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVersionEmailLogReleaseTime(String versionEmailLogReleaseTime) {
            this.versionEmailLogReleaseTime = versionEmailLogReleaseTime;
        }

        /**
         * Profile section of the data object; it is null when profile_data is absent.
         */
        public static class ProfileDataBean {

            /**
             * Object for the same reason as unconfirmedEmail: the JSON type is not fixed here.
             */
            @SerializedName("display_name")
            private Object displayName;
            @SerializedName("icon_info")
            private IconInfoBean iconInfo;

            public Object getDisplayName() {
                return displayName;
            }

            public IconInfoBean getIconInfo() {
                return iconInfo;
            }

            public void setDisplayName(Object displayName) {
                this.displayName = displayName;
            }

            public void setIconInfo(IconInfoBean iconInfo) {
                this.iconInfo = iconInfo;
            }

            public static class IconInfoBean {

                /**
                 * Nested object whose keys are numeric strings; it is mapped by IconUrlBean below.
                 */
                @SerializedName("icon_url")
                private IconUrlBean iconUrl;
                @SerializedName("icon_default_id")
                private String iconDefaultId;

                public String getIconDefaultId() {
                    return iconDefaultId;
                }

                public IconUrlBean getIconUrl() {
                    return iconUrl;
                }

                public void setIconDefaultId(String iconDefaultId) {
                    this.iconDefaultId = iconDefaultId;
                }

                public void setIconUrl(IconUrlBean iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public static class IconUrlBean {

                    @SerializedName("100")
                    private String $100;
                    @SerializedName("280")
                    private String $280;

                    public String get$100() {
                        return $100;
                    }

                    public String get$280() {
                        return $280;
                    }

                    public void set$100(String $100) {
                        this.$100 = $100;
                    }

                    public void set$280(String $280) {
                        this.$280 = $280;
                    }
                }
            }
        }
    }
}
