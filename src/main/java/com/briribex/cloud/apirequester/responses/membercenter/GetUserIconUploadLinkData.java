/*
 * Reads a reply that holds a pre-signed upload URL. setResponseByJson stores the HTTP code and
 * lets Gson bind the whole reply to UploadLinkBean, so presign_url is taken from the top level of
 * the reply. Status mirrors the HTTP code and the message is always empty.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GetUserIconUploadLinkData extends BaseKdanData {

    private static final int API_INFO_IS_NULL_RETURN_DEFAULT_VALUE = 0;

    private int mResponse = -1;

    /**
     * Filled by setResponseByJson binding the reply straight to UploadLinkBean, not through an
     * "upload_link" key.
     */
    @SerializedName("upload_link")
    private UploadLinkBean upload_link;

    @Override
    public int getApiStatus() {
        // 直接回傳 http status code
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    public UploadLinkBean getUpload_link() {
        return upload_link;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson) throws JSONException {

        mResponse = response;

        // A reply without presign_url still yields a bean, and its getter then returns null.
        upload_link = new Gson().fromJson(responseJson.toString(), UploadLinkBean.class);
    }

    /**
     * Replaces the parsed bean; a later setResponseByJson call overwrites it again.
     */
    public void setUpload_link(UploadLinkBean upload_link) {
        this.upload_link = upload_link;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing instance.
     */
    public static class UploadLinkBean {

        @SerializedName("presign_url")
        private String presign_url;

        public String getPresign_url() {
            return presign_url;
        }

        public void setPresign_url(String presign_url) {
            this.presign_url = presign_url;
        }
    }
}
