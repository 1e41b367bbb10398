/*
 * Parses a folder-listing API response. setResponseByJson stores the HTTP code, the top-level
 * status and message, and turns each element of the data array into an ObjectInfo whose eight
 * fields are all kept as strings. Callers read the results through the getters after that call;
 * before it the HTTP code is -1, the status is 0 and the list is empty.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetTargetFolderInfoData extends BaseKdanData {
	public static final String LABEL_STATUS = "status";
	public static final String LABEL_MESSAGE = "message";
	public static final String LABEL_DATA = "data";
	
	/**
	 * Stays -1 until setResponseByJson stores the real HTTP code.
	 */
	private int responseCode = -1;
	
	private int status = 0;
	private String message;
	/**
	 * Created once and only ever appended to, so a second setResponseByJson call adds its entries
	 * after the ones already here instead of replacing them.
	 */
	private ArrayList<ObjectInfo> data = new ArrayList<ObjectInfo>();
	
	@Override
	public int getHttpResponseCode() {
		return responseCode;
	}
	
	@Override
	public int getApiStatus() {
		return status;
	}

	@Override
	public String getApiMessage() {
		return message;
	}
	
	/**
	 * Returns the internal list itself, so any change the caller makes to it shows up in this
	 * object.
	 */
	public ArrayList<ObjectInfo> getObjectInfoList() {
		return data;
	}

	@Override
	public void setResponseByJson(int statusCode, JSONObject jo)
			throws JSONException {
		responseCode = statusCode;
		status = jo.optInt(LABEL_STATUS);
		message = jo.optString(LABEL_MESSAGE);
		
		// optJSONArray gives null when data is missing or is not an array, and in that case the
		// list keeps whatever it held before.
		JSONArray ja = jo.optJSONArray(LABEL_DATA);
		if (ja != null) {
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				// getJSONObject throws JSONException when an element is not an object, and the
				// exception leaves this method with the earlier elements already added.
				JSONObject obj = ja.getJSONObject(i);
				if (obj != null) {
					data.add(new ObjectInfo(obj));
				}
			}
		}
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing GetTargetFolderInfoData;
	 * setResponseByJson creates them through that implicit outer reference.
	 */
	public class ObjectInfo {
		public static final String LABEL_OBJECT = "object";
		public static final String LABEL_SIZE = "size";
		public static final String LABEL_VERSION = "version";
		public static final String LABEL_PROJECT_ID = "project_id";
		public static final String LABEL_PROJECT_TYPE = "project_type";
		public static final String LABEL_PROJECT_NAME = "project_name";
		public static final String LABEL_CATEGORY = "category";
		public static final String LABEL_PASSWORD_PROTECTED = "password_protected";
		
		private String object;
		private String size;
		private String version;
		private String project_id;
		private String project_type;
		private String project_name;
		private String category;
		private String password_protected;
		
		public ObjectInfo(JSONObject jo) throws JSONException {
			setObjectInfo(jo);
		}
		
		/**
		 * optString fills every field, size, version and password_protected included, and it
		 * returns a default instead of throwing when a key is missing. Numbers and booleans in the
		 * JSON come back as their text, so a size of 2048 gives "2048".
		 */
		private void setObjectInfo(JSONObject jo) throws JSONException {
			object = jo.optString(LABEL_OBJECT);
			size = jo.optString(LABEL_SIZE);
			version = jo.optString(LABEL_VERSION);
			project_id = jo.optString(LABEL_PROJECT_ID);
			project_type = jo.optString(LABEL_PROJECT_TYPE);
			project_name = jo.optString(LABEL_PROJECT_NAME);
			category = jo.optString(LABEL_CATEGORY);
			password_protected = jo.optString(LABEL_PASSWORD_PROTECTED);
		}

		public String getObject() {
			return object;
		}

		public String getSize() {
			return size;
		}

		public String getVersion() {
			return version;
		}

		public String getProjectId() {
			return project_id;
		}

		public String getProjectType() {
			return project_type;
		}

		public String getProjectName() {
			return project_name;
		}

		public String getCategory() {
			return category;
		}

		public String getPasswordProtected() {
			return password_protected;
		}
	}
}
