/*
 * Holds a member profile that Gson decodes from a JSON response into a tree of nested static
 * beans. BasicBean sits at the top, InfoBean is under "info", and ProfileDataBean, IconInfoBean,
 * IconUrlBean and UnconfirmedEmailInfoBean sit below that. setResponseByJson must run first: it
 * records the HTTP code and maps the entire response object onto BasicBean. Until then getBasic
 * returns null, and both getHttpResponseCode and getApiStatus return -1. The response has no
 * separate status or message here, so the API status mirrors the HTTP code and the message is
 * always empty.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【GET】會員查詢 - 新的
 */
@Deprecated
public class NewGetMemberInfoData extends BaseKdanData {
    /**
     * HTTP code from the last setResponseByJson call. The value -1 means no response has been
     * applied yet, and both getHttpResponseCode and getApiStatus report it.
     */
    private int mResponse = -1;
    /**
     * The "basic" name only applies if this object itself is serialized with Gson.
     * setResponseByJson fills this field by parsing the whole response as BasicBean, not by
     * reading a "basic" key.
     */
    @SerializedName("basic")
    private BasicBean basic;

    public BasicBean getBasic() {
        return basic;
    }

    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject responseJSON) throws JSONException {
        // Stored before parsing, so if Gson throws on a malformed body the code is still recorded
        // and basic keeps its earlier value.
        mResponse = responseCode;

        // The object is turned back into a string and parsed again, so its top-level keys
        // ("alive", "info", "uid" and so on) are read directly into BasicBean. Absent keys leave
        // booleans false, uid 0 and objects null, and a null responseJSON throws
        // NullPointerException from toString. Gson throws JsonSyntaxException when a value's type
        // does not fit its field, such as a string where uid expects a number.
        basic = new Gson()
                .fromJson(responseJSON.toString(), BasicBean.class);
    }

    /**
     * Same value as getHttpResponseCode, for example 200 after a successful call, because this
     * response has no status field of its own.
     */
    @Override
    public int getApiStatus() {
        return mResponse;
    }

    /**
     * Always the empty string rather than null, so callers can use it without a null check.
     */
    @Override
    public String getApiMessage() {
        return "";
    }

    /**
     * Static so Gson can create it without an instance of the outer class; the same holds for
     * every nested bean below.
     */
    public static class BasicBean {

        /**
         * False when the key is missing, because Gson leaves unmatched primitive fields at their
         * default.
         */
        @SerializedName("alive")
        private boolean alive;
        /**
         * Null when the response has no "info" object, so callers must check it before reading any
         * nested field.
         */
        @SerializedName("info")
        private InfoBean info;
        @SerializedName("is_employee")
        private boolean isEmployee;
        @SerializedName("provider")
        private String provider;
        /**
         * Parsed as a 32-bit int. A JSON number with a fraction, or one beyond int range, makes
         * Gson fail the whole parse.
         */
        @SerializedName("uid")
        private int uid;

        public boolean isAlive() {
            return alive;
        }

        public void setAlive(boolean alive) {
            this.alive = alive;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * The doubled "Is" comes from the field name isEmployee; the field reads the "is_employee"
         * key.
         */
        public boolean isIsEmployee() {
            return isEmployee;
        }

        public void setIsEmployee(boolean isEmployee) {
            this.isEmployee = isEmployee;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * Mirrors the "info" object. Timestamps such as created_at, current_time and freeze_at
         * stay as the raw strings from the response, with no parsing or time-zone handling.
         */
        public static class InfoBean {

            @SerializedName("account")
            private String account;
            @SerializedName("bounced")
            private boolean bounced;
            /**
             * The key must match the response's spelling exactly; changing it would leave this
             * field false on every parse.
             */
            @SerializedName("complainted")
            private boolean complainted;
            @SerializedName("confirmed")
            private boolean confirmed;
            @SerializedName("created_at")
            private String createdAt;
            @SerializedName("current_time")
            private String currentTime;
            @SerializedName("email")
            private String email;
            @SerializedName("freeze_at")
            private String freezeAt;
            @SerializedName("is_developer")
            private boolean isDeveloper;
            @SerializedName("name")
            private String name;
            /**
             * Null when "profile_data" is absent, and then neither the display name nor the icon
             * can be reached.
             */
            @SerializedName("profile_data")
            private ProfileDataBean profileData;
            /**
             * Read from its own key, independently of unconfirmedEmailInfo; either can be present
             * without the other.
             */
            @SerializedName("unconfirmed_email")
            private String unconfirmedEmail;
            @SerializedName("unconfirmed_email_info")
            private UnconfirmedEmailInfoBean unconfirmedEmailInfo;
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("version_email_log_release_time")
            private String versionEmailLogReleaseTime;

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public boolean isBounced() {
                return bounced;
            }

            public void setBounced(boolean bounced) {
                this.bounced = bounced;
            }

            public boolean isComplainted() {
                return complainted;
            }

            public void setComplainted(boolean complainted) {
                this.complainted = complainted;
            }

            public boolean isConfirmed() {
                return confirmed;
            }

            public void setConfirmed(boolean confirmed) {
                this.confirmed = confirmed;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public String getCurrentTime() {
                return currentTime;
            }

            public void setCurrentTime(String currentTime) {
                this.currentTime = currentTime;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getFreezeAt() {
                return freezeAt;
            }

            public void setFreezeAt(String freezeAt) {
                this.freezeAt = freezeAt;
            }

            public boolean isIsDeveloper() {
                return isDeveloper;
            }

            public void setIsDeveloper(boolean isDeveloper) {
                this.isDeveloper = isDeveloper;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ProfileDataBean getProfileData() {
                return profileData;
            }

            public void setProfileData(ProfileDataBean profileData) {
                this.profileData = profileData;
            }

            public String getUnconfirmedEmail() {
                return unconfirmedEmail;
            }

            public void setUnconfirmedEmail(String unconfirmedEmail) {
                this.unconfirmedEmail = unconfirmedEmail;
            }

            public UnconfirmedEmailInfoBean getUnconfirmedEmailInfo() {
                return unconfirmedEmailInfo;
            }

            public void setUnconfirmedEmailInfo(UnconfirmedEmailInfoBean unconfirmedEmailInfo) {
                this.unconfirmedEmailInfo = unconfirmedEmailInfo;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getVersionEmailLogReleaseTime() {
                return versionEmailLogReleaseTime;
            }

            public void setVersionEmailLogReleaseTime(String versionEmailLogReleaseTime) {
                this.versionEmailLogReleaseTime = versionEmailLogReleaseTime;
            }

            /**
             * Mirrors the "unconfirmed_email_info" object, with its own bounced flag and email,
             * separate from the flags on InfoBean.
             */
            public static class UnconfirmedEmailInfoBean {

                @SerializedName("bounced")
                private boolean bounced;
                @SerializedName("email")
                private String email;

                public boolean isBounced() {
                    return bounced;
                }

                public void setBounced(boolean bounced) {
                    this.bounced = bounced;
                }

                public String getEmail() {
                    return email;
                }

                public void setEmail(String email) {
                    this.email = email;
                }
            }

            /**
             * Mirrors "profile_data"; iconInfo is null when the response has no "icon_info".
             */
            public static class ProfileDataBean {

                @SerializedName("display_name")
                private String displayName;
                @SerializedName("icon_info")
                private IconInfoBean iconInfo;

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public IconInfoBean getIconInfo() {
                    return iconInfo;
                }

                public void setIconInfo(IconInfoBean iconInfo) {
                    this.iconInfo = iconInfo;
                }

                public static class IconInfoBean {

                    /**
                     * Kept as a String even if the response sends a number, because Gson converts
                     * JSON numbers to text for String fields.
                     */
                    @SerializedName("icon_default_id")
                    private String iconDefaultId;
                    @SerializedName("icon_url")
                    private IconUrlBean iconUrl;

                    public String getIconDefaultId() {
                        return iconDefaultId;
                    }

                    public void setIconDefaultId(String iconDefaultId) {
                        this.iconDefaultId = iconDefaultId;
                    }

                    public IconUrlBean getIconUrl() {
                        return iconUrl;
                    }

                    public void setIconUrl(IconUrlBean iconUrl) {
                        this.iconUrl = iconUrl;
                    }

                    public static class IconUrlBean {

                        @SerializedName("100")
                        private String size100;
                        @SerializedName("280")
                        private String size280;

                        /**
                         * The $ is legal in Java identifiers. Gson reads the fields, not these
                         * methods, so renaming the accessors does not change parsing.
                         */
                        public String get$100() {
                            return size100;
                        }

                        public void set$100(String size100) {
                            this.size100 = size100;
                        }

                        public String get$280() {
                            return size280;
                        }

                        public void set$280(String size280) {
                            this.size280 = size280;
                        }
                    }
                }
            }
        }
    }
}
