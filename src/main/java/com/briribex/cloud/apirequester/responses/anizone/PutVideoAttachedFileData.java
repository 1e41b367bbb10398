/*
 * Records only the HTTP response code of an attached-file upload; the JSON body is ignored, so
 * callers judge the result through isSuccess on that code.
 */
package com.briribex.cloud.apirequester.responses.anizone;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PutVideoAttachedFileData extends BaseKdanData {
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
    public void setResponseByJson(int response, JSONObject data) throws JSONException {
        // The data object is deliberately not read; only the code is kept.
        this.mResponse = response;
    }


}
