package com.briribex.cloud.model.member;

/**
 * The member's profile as the app keeps it (LoginData without its token fields). Stored as JSON
 * under "userDataKeyName" in loginDataAndUserInfo.pref, so the field names are the stored keys.
 */
public class UserInfo {

    public String account;
    public String name;
    public String created_at;
    public String version_email_log_release_time;

    public Boolean confirmed;
    public Boolean bounced;
    public String unconfirmed_email;
    public String current_time;
    public String freeze_at;

    public String email;
    public String uuid;
    public Boolean complainted;

    public UnConfirmedEmailInfo unconfirmed_email_info;
}
