/*
 * Parses a user-information API response into flat fields. It keeps the HTTP code passed in, the
 * top-level status and message, and, from the nested data object, account details, storage
 * figures, a file-location object, a last-update time and three groups of per-kind counts.
 * setResponseByJson is the only writer and every getter just returns what it stored, so a getter
 * called before parsing sees the defaults: -1 for the HTTP code and 0 or null otherwise. Each
 * count group is read from its own sub-object, so the same key text can mean different counts
 * depending on the group it sits in.
 */
package com.briribex.cloud.apirequester.responses.datacenter;

import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserInfoData extends BaseKdanData {
	
	/**
	 * Top-level keys of the response body; the labels after them are looked up inside the object
	 * stored under LABEL_DATA, or inside its sub-objects.
	 */
	public static final String LABEL_STATUS = "status";
	public static final String LABEL_MESSAGE = "message";
	public static final String LABEL_DATA = "data";
	
	// data
	public static final String LABEL_UID = "uid";
	public static final String LABEL_ACCOUNT = "account";
	public static final String LABEL_USER_FOLDER_NAME = "user_folder_name";
	public static final String LABEL_FULL_STORAGE = "full_storage";
	public static final String LABEL_USED_STORAGE = "used_storage";
	public static final String LABEL_FILE_LOCATION = "file_location";
	public static final String LABEL_LAST_FILE_UPDATED_AT = "last_file_updated_at";
	public static final String LABEL_PROJECT_COUNT = "project_count";
	
	/**
	 * Key of a sub-object inside data; the three labels after it are keys within that sub-object,
	 * not within data itself.
	 */
	public static final String LABEL_PROJECTS_COUNT = "projects_count";
	/**
	 * Has the same text as LABEL_NOTELEDGE_CONTENT_CATEGORY_COUNT, and the animationdesk project
	 * and content labels also match each other. They never clash because each one is read from a
	 * different sub-object.
	 */
	public static final String LABEL_NOTELEDGE_PROJECT_COUNT = "noteledge";
	public static final String LABEL_PDFSERIES_PROJECT_COUNT = "pdfseries";
	public static final String LABEL_ANIMATIONDESK_PROJECT_COUNT = "animationdesk";
	
	/**
	 * Key of a second sub-object of data; the seven labels below are read from it.
	 */
	public static final String LABEL_CONTENT_CATEGORY_COUNT = "content_category_count";
	public static final String LABEL_PDF_CONTENT_CATEGORY_COUNT = "pdf";
	public static final String LABEL_IMAGE_CONTENT_CATEGORY_COUNT = "image";
	public static final String LABEL_IWORK_CONTENT_CATEGORY_COUNT = "iwork";
	public static final String LABEL_OTHER_CONTENT_CATEGORY_COUNT = "other";
	public static final String LABEL_VIDEO_CONTENT_CATEGORY_COUNT = "video";
	public static final String LABEL_NOTELEDGE_CONTENT_CATEGORY_COUNT = "noteledge";
	public static final String LABEL_ANIMATIONDESK_CONTENT_CATEGORY_COUNT = "animationdesk";
	
	/**
	 * Key of the third sub-object. Each label below is one whole key that contains a comma, so
	 * "pdfseries,pdf" is looked up as a single name and never split. For example,
	 * {"bucket_category_count": {"pdfseries,pdf": 3}} sets pdfseriesPdfBucketCategoryCount to 3.
	 */
	public static final String LABEL_BUCKET_CATEGORY_COUNT = "bucket_category_count";
	public static final String LABEL_PDFSERIES_PDF_BUCKET_CATEGORY_COUNT = "pdfseries,pdf";
	public static final String LABEL_PDFSERIES_IMAGE_BUCKET_CATEGORY_COUNT = "pdfseries,image";
	public static final String LABEL_PDFSERIES_IWORK_BUCKET_CATEGORY_COUNT = "pdfseries,iwork";
	public static final String LABEL_PDFSERIES_OTHER_BUCKET_CATEGORY_COUNT = "pdfseries,other";
	public static final String LABEL_PDFSERIES_VEDIO_BUCKET_CATEGORY_COUNT = "pdfseries,video";
	public static final String LABEL_NOTELEDGE_PDF_BUCKET_CATEGORY_COUNT = "noteledge,pdf";
	public static final String LABEL_NOTELEDGE_NOTELEDGE_BUCKET_CATEGORY_COUNT = "noteledge,noteledge";
	public static final String LABEL_ANIMATIONDESK_ANIMATIONDESK_BUCKET_CATEGORY_COUNT = "animationdesk,animationdesk";
	
	
	/**
	 * Stays -1 until setResponseByJson stores the HTTP code passed to it.
	 */
	private int mResponse = -1;
	
	// status
	private int status;
	
	// message from api
	private String message;
	
	// data
	private int uid;
	private String account;
	private String user_folder_name;
	/**
	 * Boxed Long fields. They are null until a response with a data object is parsed, and after
	 * that optLong makes them non-null, using 0 when the key is absent or not a number.
	 */
	private Long full_storage;
	private Long used_storage;
	
	/**
	 * Kept as the raw JSON object with no further parsing; it is null when data lacks this key or
	 * its value is not an object.
	 */
	private JSONObject file_location;
	/**
	 * Built by the inherited parse3339ToGregorianCalendar from the string stored under
	 * last_file_updated_at.
	 */
	private GregorianCalendar last_file_updated_at;
	
	/**
	 * Read directly from data, separately from the per-kind counts in projects_count; the code
	 * does not check that those counts add up to it.
	 */
	private int project_count;
	
	// projects_count
	private int noteledgeProjectCount;
	private int pdfSeriesProjectCount;
	private int animationdeskProjectCount;
	
	/**
	 * Content-category counts, filled from the content_category_count sub-object.
	 */
	private int pdfContentCategoryCount;
	private int imageContenteCategoryCount;
	private int iworkContentCategoryCount;
	private int otherContentCategoryCount;
	private int videoContentCategoryCount;
	private int noteledgeContentCategoryCount;
	private int animationdeskContentCategoryCount;
	
	// bucket_category_count
	private int pdfseriesPdfBucketCategoryCount;
	private int pdfseriesImageBucketCategoryCount;
	private int pdfseriesIworkBucketCategoryCount;
	private int pdfseriesOtherBucketCategoryCount;
	private int pdfseriesVedioBucketCategoryCount;
	private int noteledgePdfBucketCategoryCount;
	private int noteledgeNoteledgeBucketCategoryCount;
	private int animationdeskAnimationdeskBucketCategoryCount;
	
	
	public int getHttpResponseCode() {
		return mResponse;
	}
	
	public int getApiStatus() {
		return status;
	}

	public String getApiMessage() {
		return message;
	}
	
	public int getUid() {
		return uid;
	}
	
	public String getAccount() {
		return account;
	}
	
	public String getUserFolderName() {
		return user_folder_name;
	}
	
	public Long getFullStorage() {
		return full_storage;
	}
	
	public Long getUsedStorage() {
		return used_storage;
	}
	
	public JSONObject getFileLocation() {
		return file_location;
	}
	
	public GregorianCalendar getLastFileUpdatedAt() {
		return last_file_updated_at;
	}
	
	public int getProjectCount() {
		return project_count;
	}
	
	public int getNoteledgeProjectCount() {
		return noteledgeProjectCount;
	}
	
	public int getPdfSeriesProjectCount() {
		return pdfSeriesProjectCount;
	}
	
	public int getAnimationdeskProjectCount() {
		return animationdeskProjectCount;
	}
	
	public int getPdfContentCategoryCount() {
		return pdfContentCategoryCount;
	}
	
	public int getImageContentCategoryCount() {
		return imageContenteCategoryCount;
	}
	
	public int getIworkContentCategoryCount() {
		return iworkContentCategoryCount;
	}
	
	public int getOtherContentCategoryCount() {
		return otherContentCategoryCount;
	}
	
	public int getVideoContentCategoryCount() {
		return videoContentCategoryCount;
	}
	
	public int getNoteledgeContentCategoryCount() {
		return noteledgeContentCategoryCount;
	}
	
	public int getAnimationdeskContentCategoryCount() {
		return animationdeskContentCategoryCount;
	}
	
	public int getPdfseriesPdfBucketCategoryCount() {
		return pdfseriesPdfBucketCategoryCount;
	}
	
	public int getPdfseriesImageBucketCategoryCount() {
		return pdfseriesImageBucketCategoryCount;
	}
	
	public int getPdfseriesIworkBucketCategoryCountk() {
		return pdfseriesIworkBucketCategoryCount;
	}
	
	public int getPdfseriesOtherBucketCategoryCount() {
		return pdfseriesOtherBucketCategoryCount;
	}
	
	public int getPdfseriesVedioBucketCategoryCount() {
		return pdfseriesVedioBucketCategoryCount;
	}
	
	public int getNoteledgePdfBucketCategoryCount() {
		return noteledgePdfBucketCategoryCount;
	}
	
	public int getNoteledgeNoteledgeBucketCategoryCount() {
		return noteledgeNoteledgeBucketCategoryCount;
	}
	
	public int getAnimationdeskAnimationdeskBucketCategoryCount() {
		return animationdeskAnimationdeskBucketCategoryCount;
	}

	@Override
	public void setResponseByJson(int statusCode, JSONObject jo) throws JSONException {
		// Recorded before the body is read, so it is set even when the body has no data object.
		mResponse = statusCode;
		
		// status
		status = jo.optInt(LABEL_STATUS);
		// message
		message = jo.optString(LABEL_MESSAGE);
		
		// optJSONObject gives null when data is missing or is not an object. In that case every
		// data field keeps its previous value, which on a fresh instance is 0, or null for the
		// objects and the Longs.
		JSONObject jo_data = jo.optJSONObject(LABEL_DATA);
		if (jo_data != null) {
			// data of the user
			uid = jo_data.optInt(LABEL_UID);
			account = jo_data.optString(LABEL_ACCOUNT);
			user_folder_name = jo_data.optString(LABEL_USER_FOLDER_NAME);
			// optLong yields 0 for a missing or non-numeric value, so a stored 0 cannot be told
			// apart from an absent field; the result is then autoboxed into the Long field.
			full_storage = jo_data.optLong(LABEL_FULL_STORAGE);
			used_storage = jo_data.optLong(LABEL_USED_STORAGE);
			file_location = jo_data.optJSONObject(LABEL_FILE_LOCATION);
			// optString returns its default when the key is missing, and that default is still
			// handed to the parser, so the value stored in that case depends on
			// parse3339ToGregorianCalendar.
			last_file_updated_at = parse3339ToGregorianCalendar(jo_data.optString(LABEL_LAST_FILE_UPDATED_AT));
			
			// project count
			project_count = jo_data.optInt(LABEL_PROJECT_COUNT);
			
			// projects count
			JSONObject jo_projects_count = jo_data.optJSONObject(LABEL_PROJECTS_COUNT);
			// Each count group is optional: when its sub-object is absent, the matching counts are
			// not touched and keep their earlier values.
			if (jo_projects_count != null) {
				noteledgeProjectCount = jo_projects_count.optInt(LABEL_NOTELEDGE_PROJECT_COUNT);
				pdfSeriesProjectCount = jo_projects_count.optInt(LABEL_PDFSERIES_PROJECT_COUNT);
				animationdeskProjectCount = jo_projects_count.optInt(LABEL_ANIMATIONDESK_PROJECT_COUNT);
			}
			
			// content category count
			JSONObject jo_content_category_count = jo_data.optJSONObject(LABEL_CONTENT_CATEGORY_COUNT);
			if (jo_content_category_count != null) {
				pdfContentCategoryCount = jo_content_category_count.optInt(LABEL_PDF_CONTENT_CATEGORY_COUNT);
				imageContenteCategoryCount = jo_content_category_count.optInt(LABEL_IMAGE_CONTENT_CATEGORY_COUNT);
				iworkContentCategoryCount = jo_content_category_count.optInt(LABEL_IWORK_CONTENT_CATEGORY_COUNT);
				otherContentCategoryCount = jo_content_category_count.optInt(LABEL_OTHER_CONTENT_CATEGORY_COUNT);
				videoContentCategoryCount = jo_content_category_count.optInt(LABEL_VIDEO_CONTENT_CATEGORY_COUNT);
				noteledgeContentCategoryCount = jo_content_category_count.optInt(LABEL_NOTELEDGE_CONTENT_CATEGORY_COUNT);
				animationdeskContentCategoryCount = jo_content_category_count.optInt(LABEL_ANIMATIONDESK_CONTENT_CATEGORY_COUNT);
			}
			
			// bacuket category count
			JSONObject jo_bacuket_category_count = jo_data.optJSONObject(LABEL_BUCKET_CATEGORY_COUNT);
			// The comma-joined keys are looked up exactly as written. optInt also accepts numeric
			// strings such as "5" and gives 0 for anything it cannot convert.
			if (jo_bacuket_category_count != null) {
				pdfseriesPdfBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_PDFSERIES_PDF_BUCKET_CATEGORY_COUNT);
				pdfseriesImageBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_PDFSERIES_IMAGE_BUCKET_CATEGORY_COUNT);
				pdfseriesIworkBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_PDFSERIES_IWORK_BUCKET_CATEGORY_COUNT);
				pdfseriesOtherBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_PDFSERIES_OTHER_BUCKET_CATEGORY_COUNT);
				pdfseriesVedioBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_PDFSERIES_VEDIO_BUCKET_CATEGORY_COUNT);
				noteledgePdfBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_NOTELEDGE_PDF_BUCKET_CATEGORY_COUNT);
				noteledgeNoteledgeBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_NOTELEDGE_NOTELEDGE_BUCKET_CATEGORY_COUNT);
				animationdeskAnimationdeskBucketCategoryCount = jo_bacuket_category_count.optInt(LABEL_ANIMATIONDESK_ANIMATIONDESK_BUCKET_CATEGORY_COUNT);
			}
		}
	}
}
