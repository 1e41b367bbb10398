/*
 * Holds the parsed result of a token refresh call. setResponseByJson stores the HTTP code and maps
 * the top-level body straight onto RefreshTokenData, with no data wrapper. Each token getter
 * returns null until that parse has run.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class PostRefreshTokenData extends BaseKdanData {
    private RefreshTokenData refreshTokenData;

    // HTTP 回應碼，尚未設定時為 -1
    private int mResponse = -1;

    /**
     * @return null if error occurred
     */
    public String getAccessToken() {
        return (refreshTokenData != null) ? refreshTokenData.access_token : null;
    }

    @Override
    public int getApiStatus() {
        // The status is the HTTP code, since this body carries no code of its own that is read.
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }

    public Long getExpiresIn() {
        return (refreshTokenData != null) ? refreshTokenData.expires_in : null;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    /**
     * The name is kept as it stands; the getter returns refresh_token.
     */
    public String getRefreshToke() {
        return (refreshTokenData != null) ? refreshTokenData.refresh_token : null;
    }

    public String getTokenType() {
        return (refreshTokenData != null) ? refreshTokenData.token_type : null;
    }

    @Override
    public void setResponseByJson(int responseCode, JSONObject data) throws JSONException {
        mResponse = responseCode;
        // The token keys are expected at the top level of the body, not under "data"; keys that
        // are absent stay null.
        refreshTokenData = new Gson().fromJson(data.toString(), RefreshTokenData.class);
    }

    public class RefreshTokenData {
        @SerializedName("access_token")
        public String access_token;
        @SerializedName("expires_in")
        public Long expires_in;
        @SerializedName("refresh_token")
        public String refresh_token;
        @SerializedName("token_type")
        public String token_type;
    }
}
