/*
 * Turns a reply object into a JSON array with one single-key object per top-level entry. For
 * example, {"a":1,"b":2} yields [{"a":1},{"b":2}], in the order keys() gives. Status is the HTTP
 * code and the message is always empty.
 */
package com.briribex.cloud.apirequester.responses.membercenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GetDefaultIconInfoData extends BaseKdanData {

    private int mResponse = -1;
    private JSONArray defaultIcons;

    @Override
    public int getApiStatus() {
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }

    public JSONArray getDefaultIcons() {
        return defaultIcons;
    }

    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    @Override
    public void setResponseByJson(int response, JSONObject responseJson) throws JSONException {

        mResponse = response;

        // Each top-level key becomes a single-entry object in the array
        Iterator<String> iterator = responseJson.keys();
        // A fresh array is built on each call, so parsing twice does not add to entries from the
        // earlier reply.
        defaultIcons = new JSONArray();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // An entry whose copy throws JSONException is dropped, and the loop goes on with the
            // next key.
            try {
                JSONObject json = new JSONObject();
                json.put(key, responseJson.get(key));
                defaultIcons.put(json);
            } catch (JSONException e) {
            }
        }
    }
}
