/*
 * Parses a file listing whose "data" key is a JSON array. Each element becomes a BucketFile, and
 * the results are kept in array order in one list returned by getFileArrayList. BucketFile copies
 * its fields once in its constructor and turns project_created_at into a GregorianCalendar through
 * parse3339ToGregorianCalendar. It keeps the whole thumbnail object so that the cover URLs are
 * looked up when requested.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定物件代號(Bucket Id)之檔案列表
 */
public final class GetBucketFileListData extends BaseKdanData {
	public static final String LABEL_STATUS						= "status";
	public static final String LABEL_MESSAGE					= "message";
	public static final String LABEL_DATA						= "data";

	/**
	 * -1 until setResponseByJson stores the caller's HTTP code.
	 */
	private int mResponse										= -1;
	private int status;
	private String message;
	/**
	 * Filled only by setResponseByJson; getFileArrayList returns this same list, not a copy.
	 */
	private ArrayList<BucketFile> data							= new ArrayList<BucketFile>();

	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	public ArrayList<BucketFile> getFileArrayList() {
		return data;
	}

	@Override
	public int getHttpResponseCode() {
		return mResponse;
	}

	/**
	 * 物件集 "data" 之內容
	 */
	public class BucketFile {
		/**
		 * BucketFile is a non-static inner class, so code outside needs an enclosing
		 * GetBucketFileListData to construct one; these labels are the keys of one element of
		 * "data".
		 */
		public static final String LABEL_APP_ID						= "app_id";

		/**
		 * The whole thumbnail object is kept rather than split into fields, and the three cover
		 * getters read their keys from it when called.
		 */
		public static final String LABEL_THUMBNAIL				= "thumbnail"; // JSONObject.
		public static final String LABEL_COVER_50_URL			= "cover_50";
		public static final String LABEL_COVER_175_URL 			= "cover_175";
		public static final String LABEL_COVER_275_URL 			= "cover_275";

		public static final String LABEL_PROJECT_ID					= "project_id";
		public static final String LABEL_PROJECT_TYPE				= "project_type";
		public static final String LABEL_PROJECT_NAME				= "project_name";
		public static final String LABEL_COVER_NAME					= "cover_name";
		public static final String LABEL_PROJECT_CREATE_AT			= "project_created_at";
		public static final String LABEL_VERSION					= "version";
		public static final String LABEL_SIZE						= "size"; // File length, Long.
		public static final String LABEL_URL						= "url"; // 內嵌後可直接下載之網址, String.
		public static final String LABEL_ID							= "id"; // 物件代號, String.
		public static final String LABEL_OTHER_INFOS				= "other_infos";

		private String app_id;

		private JSONObject thumbnail;

		private String project_id;
		private String project_type;
		private String project_name;
		private String cover_name;
		private GregorianCalendar project_created_at;
		private String version;
		private long size;
		private String url;
		private String id;
		private JSONObject other_infos;

		public BucketFile(JSONObject data) throws JSONException {
			setBucketFile(data);
		}

		private void setBucketFile(JSONObject data) throws JSONException {
			// Every read uses an opt method, so a missing key yields "" for strings and 0 for size
			// instead of throwing; other_infos and thumbnail become null when absent or not
			// objects.
			app_id = data.optString(LABEL_APP_ID);

			project_id = data.optString(LABEL_PROJECT_ID);
			project_type = data.optString(LABEL_PROJECT_TYPE);
			project_name = data.optString(LABEL_PROJECT_NAME);
			cover_name = data.optString(LABEL_COVER_NAME);

			String tempProjectCreatedAtString = data.optString(LABEL_PROJECT_CREATE_AT);
			// The text is passed on even when empty, because optString returns "" for a missing
			// key; what the calendar then holds depends on parse3339ToGregorianCalendar.
			project_created_at = parse3339ToGregorianCalendar(tempProjectCreatedAtString);

			version = data.optString(LABEL_VERSION);
			size = data.optLong(LABEL_SIZE);
			url = data.optString(LABEL_URL);
			id = data.optString(LABEL_ID);
			other_infos = data.optJSONObject(LABEL_OTHER_INFOS);
			thumbnail = data.optJSONObject(LABEL_THUMBNAIL);
		}

		/**
		 * 產品代號。
		 *
		 * @return
		 */
		public String getAppId() {
			return app_id;
		}

		/**
		 * @return 前往載點下載對應解析度大小之緩存小圖，50 × 50。下載後應內嵌以維持後續存取。
		 */
		public String getCover50Url() {
			// Returns "" both when the element had no thumbnail object and when the thumbnail
			// lacks the cover_50 key, so callers cannot tell the two cases apart.
			if (thumbnail != null) {
				return thumbnail.optString(LABEL_COVER_50_URL);
			} else {
				return "";
			}
		}

		/**
		 * @return 前往載點下載對應解析度大小之緩存小圖，175 × 175。下載後應內嵌以維持後續存取。
		 */
		public String getCover175Url() {
			// Same fallback as getCover50Url, applied to the cover_175 key and likewise to
			// cover_275 below.
			if (thumbnail != null) {
				return thumbnail.optString(LABEL_COVER_175_URL);
			} else {
				return "";
			}
		}

		/**
		 * @return 前往載點下載對應解析度大小之緩存小圖，275 × 275。下載後應內嵌以維持後續存取。
		 */
		public String getCover275Url() {
			if (thumbnail != null) {
				return thumbnail.optString(LABEL_COVER_275_URL);
			} else {
				return "";
			}
		}

		/**
		 * 專案代號。
		 *
		 * @return
		 */
		public String getProjectId() {
			return project_id;
		}

		/**
		 * 專案類別。
		 *
		 * @return
		 */
		public String getProjectType() {
			return project_type;
		}

		/**
		 * 專案名稱。
		 *
		 * @return
		 */
		public String getProjectName() {
			return project_name;
		}

		/**
		 * 封面名稱。
		 *
		 * @return
		 */
		public String getCoverName() {
			return cover_name;
		}

		/**
		 * 專案建立時間。
		 *
		 * @return
		 */
		public GregorianCalendar getProjectCreatedAt() {
			return project_created_at;
		}

		/**
		 * 專案版號
		 *
		 * @return
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * 檔案容量，單位 byte。
		 *
		 * @return
		 */
		public long getSize() {
			return size;
		}

		/**
		 * 內嵌後可直接下載的網址。
		 *
		 * @return
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * 物件代號。
		 *
		 * @return
		 */
		public String getId() {
			return id;
		}

		/**
		 * 其他相關資訊。
		 *
		 * @return
		 */
		public JSONObject getOtherInfos() {
			return other_infos;
		}
	}

	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		mResponse = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);

		final JSONArray dJA = dataJsonObject.optJSONArray(LABEL_DATA);
		// A missing or non-array "data" leaves the list empty, while status and message above are
		// still set.
		if (dJA != null) {
			final int size = dJA.length();
			JSONObject dataJO;
			BucketFile bucketFile;
			for (int i = 0; i < size; i ++) {
				// getJSONObject throws JSONException when an element is not an object, which ends
				// the loop with the earlier files already added.
				dataJO = dJA.getJSONObject(i);
				if (dataJO != null) {
					bucketFile = new BucketFile(dataJO);
					// Files are appended in array order; a second call adds to the entries from
					// the first.
					data.add(bucketFile);
				}
			}
		}
	}
}
