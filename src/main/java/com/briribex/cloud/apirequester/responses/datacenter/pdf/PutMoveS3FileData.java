/*
 * Parses a reply that carries only a status and a message, alongside the HTTP code passed to
 * setResponseByJson. No data field is read.
 */
package com.briribex.cloud.apirequester.responses.datacenter.pdf;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PutMoveS3FileData extends BaseKdanData {

    public static final String LABEL_STATUS = "status";
    public static final String LABEL_MESSAGE = "message";

    /**
     * Shares its name with the parameter of setResponseByJson, so the this. prefix there is what
     * sets this field.
     */
    private int response = -1;

    private int status;
    private String message;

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
        return response;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson)
            throws JSONException {

        this.response = response;

        // Response Info
        this.status = responseJson.optInt(LABEL_STATUS);
        this.message = responseJson.optString(LABEL_MESSAGE);
    }

    /**
     * Returns the fixed four-character text "null" rather than a null reference, since no data
     * field is parsed.
     */
    public String getData() {
        return "null";
    }
}
