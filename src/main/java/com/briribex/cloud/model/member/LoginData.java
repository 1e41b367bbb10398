/*
 * A public-field holder for a sign-in result, with token fields (access_token, token_type,
 * expires_in, refresh_token) and user profile fields. toUserInfo copies the profile fields into a
 * new UserInfo and builds its email info from email and bounced. clone returns a copy that shares
 * every field value with this object.
 */
package com.briribex.cloud.model.member;

public class LoginData implements Cloneable {

    public String access_token;

    public String token_type;

    /**
     * Boxed types here and in the Boolean fields let each value be null when absent, which
     * primitives could not hold.
     */
    public Long expires_in;

    public String refresh_token;


    //user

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


    public UserInfo toUserInfo() {

        UserInfo info = new UserInfo();
        info.account = account;
        info.name = name;
        info.created_at = created_at;
        info.version_email_log_release_time = version_email_log_release_time;
        info.confirmed = confirmed;
        info.bounced = bounced;
        info.unconfirmed_email = unconfirmed_email;
        info.current_time = current_time;
        info.freeze_at = freeze_at;
        info.email = email;
        info.uuid = uuid;
        info.complainted = complainted;


        // The token fields are not copied into the UserInfo; it gets only the profile fields and
        // this nested info.
        UnConfirmedEmailInfo confirmedEmailInfo = new UnConfirmedEmailInfo();
        confirmedEmailInfo.email = email;
        // bounced may be null. Calling toString on a null Boolean would throw
        // NullPointerException, so a null value is carried over as null.
        confirmedEmailInfo.bounced = bounced == null ? null : bounced.toString();

        info.unconfirmed_email_info = confirmedEmailInfo;

        return info;
    }

    @Override
    public LoginData clone() throws CloneNotSupportedException {
        // super.clone() already makes a shallow field-by-field copy, and the assignments below
        // copy the same references, so both objects share the immutable String, Long and Boolean
        // values.
        LoginData data = (LoginData) super.clone();
        data.access_token = access_token;

        data.token_type = token_type;
        data.expires_in = expires_in;
        data.refresh_token = refresh_token;


        data.account = account;
        data.name = name;
        data.created_at = created_at;
        data.version_email_log_release_time = version_email_log_release_time;
        data.confirmed = confirmed;
        data.bounced = bounced;
        data.unconfirmed_email = unconfirmed_email;
        data.current_time = current_time;
        data.freeze_at = freeze_at;
        data.email = email;
        data.uuid = uuid;
        data.complainted = complainted;

        return data;
    }
}
