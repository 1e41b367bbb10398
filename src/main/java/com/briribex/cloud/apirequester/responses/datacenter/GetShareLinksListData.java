/*
 * Parses a listing of share links. A nested "data" object gives user_id, app_series and count, and
 * its "link_infos" array is turned element by element into LinkInfo objects. LinkInfo copies its
 * fields once in its constructor, parsing updated_at into a GregorianCalendar and keeping
 * updated_at_s as a plain long.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetShareLinksListData extends BaseKdanData {
	public static final String LABEL_STATUS					= "status";
	public static final String LABEL_MESSAGE				= "message";
	public static final String LABEL_DATA					= "data";

	public static final String LABEL_USER_ID				= "user_id";
	public static final String LABEL_APP_SERIES				= "app_series";
	public static final String LABEL_COUNT					= "count";
	public static final String LABEL_LINK_INFOS				= "link_infos";

	private int responseCode = -1;
	private int status;
	private String message;

	/**
	 * user_id and count stay 0, and app_series stays null, when the response has no "data" object.
	 */
	private int user_id = 0;
	private String app_series;
	/**
	 * Taken from the "count" key, not from the array, so getLinkCount can differ from
	 * getLinkInfos().size().
	 */
	private int count = 0;
	/**
	 * getLinkInfos returns this same list; entries are appended on each parse and never cleared.
	 */
	private ArrayList<LinkInfo> link_infos = new ArrayList<LinkInfo>();

	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	public int getUserId() {
		return user_id;
	}

	public String getAppSeries() {
		return app_series;
	}

	public int getLinkCount() {
		return count;
	}

	public ArrayList<LinkInfo> getLinkInfos() {
		return link_infos;
	}

	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}


	/**
	 * "data" 項目內之分享連結相關細項列表
	 */
	public class LinkInfo {
		/**
		 * LinkInfo is a non-static inner class, so code outside needs a GetShareLinksListData
		 * instance to construct one; these labels are the keys of one "link_infos" element.
		 */
		public static final String LABEL_UPDATED_AT				= "updated_at";
		public static final String LABEL_UPDATED_AT_S			= "updated_at_s";
		public static final String LABEL_URL_TOKEN				= "url_token";
		public static final String LABEL_URL					= "url";
		public static final String LABEL_PROCESSING				= "processing";
		public static final String LABEL_INVALID				= "invalid";
		public static final String LABEL_CATEGORY				= "category";
		public static final String LABEL_PROJECT_ID				= "project_id";
		public static final String LABEL_OTHER_INFOS			= "other_infos";

		private GregorianCalendar updated_at;
		private long updated_at_s;
		private String url_token;
		private String url;
		private boolean processing;
		private boolean invalid;
		private String category;
		private String project_id;
		private JSONObject other_infos;

		public LinkInfo(JSONObject linkInfoJO) throws JSONException {
			setLinkInfo(linkInfoJO);
		}

		private void setLinkInfo(JSONObject linkInfoJO) throws JSONException {
			// optString gives "" when updated_at is missing, and that "" is still handed to the
			// parser.
			final String updatedAtString = linkInfoJO.optString(LABEL_UPDATED_AT);
			updated_at = parse3339ToGregorianCalendar(updatedAtString);

			// Read separately from updated_at and not checked against it; a missing key gives 0.
			updated_at_s = linkInfoJO.optLong(LABEL_UPDATED_AT_S);
			url_token = linkInfoJO.optString(LABEL_URL_TOKEN);
			url = linkInfoJO.optString(LABEL_URL);
			// processing and invalid default to false when their keys are absent; other_infos is
			// null when it is missing or not an object.
			processing = linkInfoJO.optBoolean(LABEL_PROCESSING);
			invalid = linkInfoJO.optBoolean(LABEL_INVALID);
			category = linkInfoJO.optString(LABEL_CATEGORY);
			project_id = linkInfoJO.optString(LABEL_PROJECT_ID);
			other_infos = linkInfoJO.optJSONObject(LABEL_OTHER_INFOS);
		}

		public GregorianCalendar getUpdatedAt() {
			return updated_at;
		}

		public long getUpdatedAtSecond() {
			return updated_at_s;
		}

		public String getUrlToken() {
			return url_token;
		}

		public String getUrl() {
			return url;
		}

		public boolean isProcessing() {
			return processing;
		}

		public boolean isInvalid() {
			return invalid;
		}

		public String getCategory() {
			return category;
		}

		public String getProjectId() {
			return project_id;
		}

		public JSONObject getOtherInfos() {
			return other_infos;
		}
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		responseCode = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);

		final JSONObject dataJO = dataJsonObject.optJSONObject(LABEL_DATA);
		if (dataJO != null) {
			user_id = dataJO.optInt(LABEL_USER_ID);
			app_series = dataJO.optString(LABEL_APP_SERIES);
			count = dataJO.optInt(LABEL_COUNT);

			final JSONArray infoJA = dataJO.optJSONArray(LABEL_LINK_INFOS);
			// An empty, missing or non-array link_infos leaves the list empty, while the three
			// values above are still set.
			if (infoJA != null && infoJA.length() > 0) {
				int size = infoJA.length();
				for (int i = 0 ; i < size; i ++) {
					// getJSONObject throws JSONException on a non-object element, which ends the
					// loop with the earlier links already kept.
					link_infos.add(new LinkInfo(infoJA.getJSONObject(i)));
				}
			}
		}
	}
}
