/*
 * Records only the HTTP status of an avatar upload and ignores the body. The HTTP code therefore
 * doubles as the API status, and the message is always empty.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PutAvatarUploadData extends BaseKdanData {

    /**
     * Holds -1 until a response is set.
     */
    private int mResponse = -1;

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    @Override
    public int getApiStatus() {
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }

    @Override
    public void setResponseByJson(int httpResponseCode, JSONObject responseJsonObj) throws JSONException {
        mResponse = httpResponseCode;
    }
}
