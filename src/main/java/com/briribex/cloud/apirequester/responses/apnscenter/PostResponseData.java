/*
 * Stores the HTTP code of a POST response and the string under "status" in its JSON body; the code
 * doubles as the API status, and the string is the API message.
 */
package com.briribex.cloud.apirequester.responses.apnscenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public class PostResponseData extends BaseKdanData {

    public static final String LABEL_STATUS = "status";

    private int responseCode = -1;
    private String apiMessage = "";

    @Override
    public String getApiMessage() {
        return apiMessage;
    }

    @Override
    public int getApiStatus() {
        return responseCode;
    }

    @Override
    public int getHttpResponseCode() {
        return responseCode;
    }

    @Override
    public void setResponseByJson(int httpResponseCode, JSONObject responseObject) throws JSONException {
        // The code is stored before the read below, so it is kept even when getString throws
        // JSONException on a body with no "status" key.
        responseCode = httpResponseCode;
        apiMessage = responseObject.getString(LABEL_STATUS);
    }

}
