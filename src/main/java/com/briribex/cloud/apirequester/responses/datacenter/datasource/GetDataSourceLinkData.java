/*
 * Parses a reply whose data field is a single link string. setResponseByJson stores the HTTP code,
 * status, message and data, and getLink returns that data value.
 */
package com.briribex.cloud.apirequester.responses.datacenter.datasource;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetDataSourceLinkData extends BaseKdanData {

    public static final String LABEL_STATUS = "status";
    public static final String LABEL_DATA = "data";
    public static final String LABEL_MESSAGE = "message";

    /**
     * -1 until a reply has been stored.
     */
    private int responseCode = -1;

    private int status;
    private String message;
    private String data;

    @Override
    public String getApiMessage() {
        return message;
    }

    @Override
    public int getApiStatus() {
        return status;
    }

    @Override
    public int getHttpResponseCode() {
        return responseCode;
    }

    /**
     * Exposes the data field under a link name. It is "" when the reply has no data key, and a
     * non-string data value arrives as its text form through optString.
     */
    public String getLink() {
        return data;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson)
            throws JSONException {

        responseCode = response;

        // Response Info
        status = responseJson.optInt(LABEL_STATUS);
        message = responseJson.optString(LABEL_MESSAGE);
        data = responseJson.optString(LABEL_DATA);
    }
}
