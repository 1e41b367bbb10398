/*
 * Parses a reply that describes one stored data source. setResponseByJson keeps the HTTP code and
 * the top-level status and message, then copies each field of the nested data object into its own
 * member for the getters. Most fields stay text. app_id and size become numbers, updated_at goes
 * through parse3339ToGregorianCalendar, and other_infos is kept as a raw JSONObject.
 * project_created_at, unlike updated_at, is left as a string.
 */
package com.briribex.cloud.apirequester.responses.datacenter.datasource;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetDataSourceInfoData extends BaseKdanData {

    public static final String LABEL_STATUS = "status";
    public static final String LABEL_DATA = "data";
    public static final String LABEL_MESSAGE = "message";

    // data: JSONObject
    public static final String LABEL_BUCKET_NAME = "bucket_name";
    public static final String LABEL_APP_ID = "app_id";
    public static final String LABEL_PROJECT_ID = "project_id";
    public static final String LABEL_SOURCE_GROUP = "source_group";
    public static final String LABEL_PROJECT_NAME = "project_name";
    public static final String LABEL_PROJECT_CREATED_AT = "project_created_at";
    public static final String LABEL_UPDATED_AT = "updated_at";
    public static final String LABEL_VERSION = "version";
    public static final String LABEL_SIZE = "size";
    public static final String LABEL_CATEGORY = "category";
    public static final String LABEL_BUCKET_ID = "bucket_id";
    public static final String LABEL_OTHER_INFOS = "other_infos";

    /**
     * -1 until setResponseByJson stores the HTTP code.
     */
    private int responseCode = -1;
    private int status;
    private String message;

    private String bucket_name;
    private int app_id;
    private String project_id;
    private String source_group;
    private String project_name;
    private String project_created_at;
    private GregorianCalendar updated_at;
    private String version;
    /**
     * Read with optLong, so a size beyond the int range, such as 3000000000, is kept whole.
     */
    private long size;
    private String category;
    private String bucket_id;
    /**
     * Null when the key is missing or its value is not a JSON object.
     */
    private JSONObject other_infos;

    @Override
    public String getApiMessage() {
        return message;
    }

    @Override
    public int getApiStatus() {
        return status;
    }

    public int getAppId() {
        return app_id;
    }

    public String getBucketId() {
        return bucket_id;
    }

    public String getBucketName() {
        return bucket_name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int getHttpResponseCode() {
        return responseCode;
    }

    /**
     * Returns the stored object itself, so changes a caller makes to it show in later calls.
     */
    public JSONObject getOtherInfos() {
        return other_infos;
    }

    public String getProjectCreatedAt() {
        return project_created_at;
    }

    public String getProjectId() {
        return project_id;
    }

    public String getProjectName() {
        return project_name;
    }

    public long getSize() {
        return size;
    }

    public String getSourceGroup() {
        return source_group;
    }

    public GregorianCalendar getUpdatedAt() {
        return updated_at;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson)
            throws JSONException {
        this.responseCode = response;

        // Response Info
        status = responseJson.optInt(LABEL_STATUS);
        message = responseJson.optString(LABEL_MESSAGE);

        // Info
        JSONObject data = responseJson.optJSONObject(LABEL_DATA);
        // Without a data object only the status fields change, and every data field keeps its
        // prior value.
        if (data != null) {

            this.bucket_name = data.optString(LABEL_BUCKET_NAME);
            // optInt and optLong yield 0 for a missing or unconvertible value, so a 0 here can
            // mean either absent or a real zero.
            this.app_id = data.optInt(LABEL_APP_ID);
            this.project_id = data.optString(LABEL_PROJECT_ID);
            this.source_group = data.optString(LABEL_SOURCE_GROUP);
            this.project_name = data.optString(LABEL_PROJECT_NAME);
            // Kept as the raw string, so callers parse it themselves, unlike updated_at on the
            // next line.
            this.project_created_at = data.optString(LABEL_PROJECT_CREATED_AT);
            this.updated_at = parse3339ToGregorianCalendar(data.optString(LABEL_UPDATED_AT));
            this.version = data.optString(LABEL_VERSION);
            this.size = data.optLong(LABEL_SIZE);
            this.category = data.optString(LABEL_CATEGORY);
            this.bucket_id = data.optString(LABEL_BUCKET_ID);

            this.other_infos = data.optJSONObject(LABEL_OTHER_INFOS);
        }
    }
}
