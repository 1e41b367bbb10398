/*
 * Maps a member-profile reply onto three nested holder classes with Gson and exposes their fields
 * through null-guarded getters. setResponseByJson turns the JSONObject back into text and binds it
 * to BasicInfo. It then follows BasicInfo.info to MemberInfo and MemberInfo.unconfirmed_email_info
 * to UnconfirmEmailInfo. Each getter checks only the holder it reads, so a missing level makes its
 * getters return null instead of throwing. Status and HTTP code are both the raw response code,
 * and the message is always empty.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class GetMemberInfoData extends BaseKdanData {

    private int mResponse = -1;

    /**
     * Root of the parsed tree. The other two holders are taken from it during setResponseByJson.
     */
    private BasicInfo basicInfo;
    private MemberInfo memberInfo;
    private UnconfirmEmailInfo unconfirmEmailInfo;

    public String getAccount() {
        return memberInfo != null ? memberInfo.account : null;
    }

    @Override
    public int getApiStatus() {
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }

    public String getCreatedAt() {
        return memberInfo != null ? memberInfo.created_at : null;
    }

    public String getCurrentTime() {
        return memberInfo != null ? memberInfo.current_time : null;
    }

    public String getEmail() {
        return memberInfo != null ? memberInfo.email : null;
    }

    public String getFreezeAt() {
        return memberInfo != null ? memberInfo.freeze_at : null;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    public String getName() {
        return memberInfo != null ? memberInfo.name : null;
    }

    public String getProvider() {
        return basicInfo != null ? basicInfo.provider : null;
    }

    /**
     * Reads the email inside unconfirmed_email_info, which is separate from getUnconfirmedEmail
     * and its flat unconfirmed_email string.
     */
    public String getReplacedEmail() {
        return unconfirmEmailInfo != null ? unconfirmEmailInfo.email : null;
    }

    public String getUid() {
        return basicInfo != null ? basicInfo.uid : null;
    }

    public String getUnconfirmedEmail() {
        return memberInfo != null ? memberInfo.unconfirmed_email : null;
    }

    public String getUuid() {
        return memberInfo != null ? memberInfo.uuid : null;
    }

    public String getVersionEmailLogReleaseTime() {
        return memberInfo != null ? memberInfo.version_email_log_release_time : null;
    }

    /**
     * Boolean rather than boolean, so null covers both a missing key and a reply that has not been
     * parsed.
     */
    public Boolean isAlive() {
        return basicInfo != null ? basicInfo.alive : null;
    }

    public Boolean isBounced() {
        return memberInfo != null ? memberInfo.bounced : null;
    }

    public Boolean isComplainted() {
        return memberInfo != null ? memberInfo.complainted : null;
    }

    public Boolean isConfirmed() {
        return memberInfo != null ? memberInfo.confirmed : null;
    }

    public Boolean isReplacedEmailBounced() {
        return unconfirmEmailInfo != null ? unconfirmEmailInfo.bounced : null;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson)
            throws JSONException {

        mResponse = response;

        // Converting to text lets Gson bind the org.json object. Keys without a matching
        // @SerializedName field are ignored, and fields with no matching key stay null.
        basicInfo = new Gson().fromJson(responseJson.toString(), BasicInfo.class);
        // memberInfo is only reassigned when basicInfo is non-null, and otherwise keeps any
        // earlier value.
        if (basicInfo != null) {
            memberInfo = basicInfo.getMemberInfo();
        }

        // Checked on its own, so the chain stops at whichever level is missing.
        if (memberInfo != null) {
            unconfirmEmailInfo = memberInfo.getUnconfirmEmailInfo();
        }
    }

    /**
     * Top level of the reply, where info holds the nested member record.
     */
    public class BasicInfo {
        @SerializedName("uid")
        public String uid;
        @SerializedName("provider")
        public String provider;
        @SerializedName("alive")
        public Boolean alive;
        @SerializedName("info")
        public MemberInfo info;

        public MemberInfo getMemberInfo() {
            return info;
        }
    }

    public class UnconfirmEmailInfo {
        @SerializedName("email")
        public String email;
        @SerializedName("bounced")
        public Boolean bounced;
    }

    /**
     * Matches the object under "info". Its date and time fields stay as strings, and its
     * unconfirmed_email_info key feeds UnconfirmEmailInfo.
     */
    public class MemberInfo {
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("email")
        public String email;
        @SerializedName("unconfirmed_email")
        public String unconfirmed_email;
        @SerializedName("unconfirmed_email_info")
        public UnconfirmEmailInfo unconfirmed_email_info;
        @SerializedName("confirmed")
        public Boolean confirmed;
        @SerializedName("bounced")
        public Boolean bounced;
        @SerializedName("complainted")
        public Boolean complainted;
        @SerializedName("freeze_at")
        public String freeze_at;
        @SerializedName("account")
        public String account;
        @SerializedName("name")
        public String name;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("version_email_log_release_time")
        public String version_email_log_release_time;
        @SerializedName("current_time")
        public String current_time;

        public UnconfirmEmailInfo getUnconfirmEmailInfo() {
            return unconfirmed_email_info;
        }
    }
}
