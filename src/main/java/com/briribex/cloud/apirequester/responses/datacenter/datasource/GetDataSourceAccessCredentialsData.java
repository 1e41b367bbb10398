/*
 * Parses a reply that carries temporary access credentials. setResponseByJson records the HTTP
 * code and the top-level status and message. It then reads the nested data object and, inside it,
 * the credentials object. The three key strings come from credentials, and the two timestamps come
 * from data through the inherited parse3339ToGregorianCalendar. The getters only return what that
 * call stored, so they read null before it runs or when a nested object is absent.
 */
package com.briribex.cloud.apirequester.responses.datacenter.datasource;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetDataSourceAccessCredentialsData extends BaseKdanData {

    public static final String LABEL_STATUS = "status";
    public static final String LABEL_DATA = "data";
    public static final String LABEL_MESSAGE = "message";

    // data: JSONObject
    public static final String LABEL_CREDENTIALS = "credentials";
    public static final String LABEL_CREATED_AT = "created_at";
    public static final String LABEL_EXPIRES_AT = "expires_at";

    // credentials: JSONObject
    public static final String LABEL_SESSION_TOKEN = "session_token";
    public static final String LABEL_SECRET_ACCESS_KEY = "secret_access_key";
    public static final String LABEL_ACCESS_KEY_ID = "access_key_id";

    /**
     * Holds the HTTP code and is -1 until setResponseByJson runs.
     */
    private int mResponse = -1;
    private int status;
    private String message;

    private String session_token;
    private String secret_access_key;
    private String access_key_id;
    private GregorianCalendar created_at;
    private GregorianCalendar expires_at;

    public String getAccessKeyId() {
        return access_key_id;
    }

    @Override
    public String getApiMessage() {
        return message;
    }

    @Override
    public int getApiStatus() {
        return status;
    }

    public GregorianCalendar getCreatedAt() {
        return created_at;
    }

    public GregorianCalendar getExpiresAt() {
        return expires_at;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    public String getSecretAccessKey() {
        return secret_access_key;
    }

    public String getSessionToken() {
        return session_token;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson)
            throws JSONException {

        mResponse = response;

        // Response Info
        status = responseJson.optInt(LABEL_STATUS);
        message = responseJson.optString(LABEL_MESSAGE);

        // Info
        JSONObject data = responseJson.optJSONObject(LABEL_DATA);
        // With no data object, the credential and time fields keep their earlier values (null on a
        // fresh instance), while status and message are still set.
        if (data != null) {

            // Credentials
            JSONObject credentials = data.optJSONObject(LABEL_CREDENTIALS);
            // The credentials object is optional on its own: when it is missing, the two times
            // below are still parsed.
            if (credentials != null) {

                this.session_token = credentials.optString(LABEL_SESSION_TOKEN);
                this.secret_access_key = credentials.optString(LABEL_SECRET_ACCESS_KEY);
                this.access_key_id = credentials.optString(LABEL_ACCESS_KEY_ID);
            }

            // A missing time key reaches the parser as an empty string, because optString returns
            // "" for absent keys.
            this.created_at = parse3339ToGregorianCalendar(data.optString(LABEL_CREATED_AT));
            this.expires_at = parse3339ToGregorianCalendar(data.optString(LABEL_EXPIRES_AT));
        }
    }
}
