/*
 * Parses a list of converted files. The "data" array of the JSON body is walked in order, and each
 * element is turned into a ConvertedFile whose fields are copied once in its constructor. Only
 * updated_at is parsed into a GregorianCalendar; project_created_at is kept as raw text and app_id
 * as an int. The list, status, message and HTTP code are then read through the getters.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetConvertedFileListData extends BaseKdanData {
	public static final String LABEL_STATUS						= "status";
	public static final String LABEL_MESSAGE					= "message";
	public static final String LABEL_DATA						= "data";	// = list array in JSONObject.

	/**
	 * -1 until setResponseByJson runs.
	 */
	private int responseCode				= -1;
	private int status;
	private String message;
	/**
	 * getConvertedFiles returns this same list, not a copy, so a caller's changes persist.
	 */
	private ArrayList<ConvertedFile> convertedFiles	= new ArrayList<ConvertedFile>();

	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}

	public ArrayList<ConvertedFile> getConvertedFiles() {
		return convertedFiles;
	}


	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}


	/**
	 * Non-static inner class: code outside GetConvertedFileListData needs an enclosing instance to
	 * construct one; these labels are the keys of one "data" element.
	 */
	public class ConvertedFile {
		public static final String LABEL_SIZE						= "size";
		public static final String LABEL_VERSION					= "version";
		public static final String LABEL_UPDATED_AT					= "updated_at";
		public static final String LABEL_PROJECT_ID					= "project_id";
		public static final String LABEL_PROJECT_NAME				= "project_name";
		public static final String LABEL_PROJECT_CREATED_AT			= "project_created_at";
		public static final String LABEL_OTHER_INFOS				= "other_infos";
		public static final String LABEL_IS_CONVERTED_FILE			= "is_converted_file";
		public static final String LABEL_ID							= "id";
		public static final String LABEL_COVER_NAME					= "cover_name";
		public static final String LABEL_CATEGORY					= "category";
		public static final String LABEL_BUCKET_NAME				= "bucket_name";
		public static final String LABEL_BUCKET_ID					= "bucket_id";
		public static final String LABEL_APP_ID						= "app_id";


		private long size;
		private String version;
		private GregorianCalendar updated_at;
		private String project_id;
		private String project_name;
		private String project_created_at;
		private JSONObject other_infos;
		private boolean is_converted_file;
		private String id;
		private String cover_name;
		private String category;
		private String bucket_name;
		private String bucket_id;
		private int app_id;


		public ConvertedFile(JSONObject data) throws JSONException {
			setBucketFile(data);
		}


		/**
		 * Missing keys fall back to the opt defaults: 0 for size and app_id, false for
		 * is_converted_file, "" for the strings and null for other_infos; none of these reads
		 * throws.
		 */
		private void setBucketFile(JSONObject data) throws JSONException {
			size = data.optLong(LABEL_SIZE);
			version = data.optString(LABEL_VERSION);

			String tempUpdatedAtString = data.optString(LABEL_UPDATED_AT);
			updated_at = parse3339ToGregorianCalendar(tempUpdatedAtString);

			project_id = data.optString(LABEL_PROJECT_ID);
			project_name = data.optString(LABEL_PROJECT_NAME);
			// Kept as the raw string, so getProjectCreatedAt returns "" rather than a calendar
			// when the key is absent.
			project_created_at = data.optString(LABEL_PROJECT_CREATED_AT);
			other_infos = data.optJSONObject(LABEL_OTHER_INFOS);
			is_converted_file = data.optBoolean(LABEL_IS_CONVERTED_FILE);
			id = data.optString(LABEL_ID);
			cover_name = data.optString(LABEL_COVER_NAME);
			category = data.optString(LABEL_CATEGORY);
			bucket_name = data.optString(LABEL_BUCKET_NAME);
			bucket_id = data.optString(LABEL_BUCKET_ID);
			// Read with optInt, so a numeric string such as "12" becomes 12, and text that is not
			// a number becomes 0.
			app_id = data.optInt(LABEL_APP_ID);
		}


		public long getSize() {
			return size;
		}


		public String getVersion() {
			return version;
		}


		public GregorianCalendar getUpdatedAt() {
			return updated_at;
		}


		public String getProjectId() {
			return project_id;
		}


		public String getProjectName() {
			return project_name;
		}


		public String getProjectCreatedAt() {
			return project_created_at;
		}


		public JSONObject getOtherInfos() {
			return other_infos;
		}


		public boolean isConvertedFile() {
			return is_converted_file;
		}


		public String getId() {
			return id;
		}


		public String getCoverName() {
			return cover_name;
		}


		public String getCategory() {
			return category;
		}


		public String getBucketName() {
			return bucket_name;
		}


		public String getBucketId() {
			return bucket_id;
		}


		public int getAppId() {
			return app_id;
		}
	}


	@Override
	public void setResponseByJson(int httpResponseCode, JSONObject dataJsonObject) throws JSONException {
		responseCode = httpResponseCode;
		status = dataJsonObject.optInt(LABEL_STATUS);
		message = dataJsonObject.optString(LABEL_MESSAGE);

		final JSONArray dJA = dataJsonObject.optJSONArray(LABEL_DATA);
		// The length check only skips an empty array; a missing or non-array "data" also leaves
		// the list empty.
		if (dJA != null && dJA.length() > 0) {
			int size = dJA.length();
			for (int i = 0; i < size; i ++) {
				// getJSONObject throws JSONException on a non-object element, so parsing stops
				// with the earlier files already in the list; a repeat call appends to the list
				// rather than replacing it.
				convertedFiles.add(new ConvertedFile(dJA.getJSONObject(i)));
			}
		}
	}
}
