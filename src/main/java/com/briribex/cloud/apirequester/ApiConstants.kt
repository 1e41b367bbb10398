/*
 * Holds the cloud SDK's server hosts, request URLs, parameter names and app configuration in one
 * process-wide object. Every host starts at its production constant and is replaced only when the
 * manifest meta-data names another. initFromMetaData reads the credentials and app identity from
 * the manifest, records the caller's short name and version name, then applies the hosts. Each
 * credential getter throws LibNotInitializeException while its value still holds the empty or -1
 * starting value, so initFromMetaData must run before any getter is called.
 */
package com.briribex.cloud.apirequester

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle

object ApiConstants {
    const val HOST_MEMBER_CENTER_V4_DEV = "https://member-center.preparing.cloudvendor.example"
    const val HOST_MEMBER_CENTER_V4_PRODUCT = "https://member-center.cloudvendor.example"
    const val HOST_MEMBER_CENTER_V4_CDN_DEV = "https://member-center.preparing.cloudvendor.example"
    const val HOST_MEMBER_CENTER_V4_CDN_PRODUCT = "https://member-center.cloudvendor-cdn.example"
    const val HOST_MEMBER_CENTER_V5_DEV = "https://member-center.preparing.cloudvendor.example"
    const val HOST_MEMBER_CENTER_V5_PRODUCT = "https://member-center.cloudvendor.example"
    const val HOST_IAP_CENTER_DEV = "https://receipt-center.preparing.cloudvendor.example"
    const val HOST_IAP_CENTER_PRODUCT = "https://receipt-center.cloudvendor.example"
    const val HOST_CONVERTER_CENTER_DEV = "https://convert-center.preparing.cloudvendor.example"
    const val HOST_CONVERTER_CENTER_PRODUCT = "https://converter.cloudvendor.example"
    const val HOST_ANIZONE = "https://video-share.cloudvendor.example"
    const val HOST_APNS_CENTER_DEV = "https://notification-center.preparing.cloudvendor.example"
    const val HOST_APNS_CENTER_PRODUCT = "https://notification-center.cloudvendor.example"
    private const val HOST_DATA_CENTER_V3_DEV = "https://data-center.preparing.cloudvendor.example/"
    private const val HOST_DATA_CENTER_V3_PRODUCT = "https://data-center-rails.cloudvendor.example/"
    private const val HOST_DATA_CENTER_V3_CDN_DEV = "https://data-center.preparing.cloudvendor.example/"
    private const val HOST_DATA_CENTER_V3_CDN_PRODUCT = "https://data-center-rails.cloudvendor-cdn.example/"

    /**
     * Every host starts at its _PRODUCT constant; initHostsFromMetaData points it at the host that
     * the manifest meta-data names (com.kdan.cloud.sdk.host.*), when one is given.
     */
    var HOST_MEMBER_CENTER_V5 = HOST_MEMBER_CENTER_V5_PRODUCT
        private set

    var HOST_MEMBER_CENTER_V4 = HOST_MEMBER_CENTER_V4_PRODUCT
        private set

    var HOST_MEMBER_CENTER_V4_CDN = HOST_MEMBER_CENTER_V4_CDN_PRODUCT
        private set

    var HOST_IAP_CENTER = HOST_IAP_CENTER_PRODUCT
        private set

    /**
     * The host has no trailing slash, so the path begins with one.
     */
    val URL_IAP_CENTER_GET_SERVICES get() = "$HOST_IAP_CENTER/api/v4/services"

    /**
     * Like the URL above, this getter builds the string on every read, so it follows
     * HOST_IAP_CENTER after initHostsFromMetaData changes it. A string read and stored before that
     * call keeps the old host.
     */
    val URL_IAP_CENTER_POST_PLAY_STORE_INFO_SECOND_VERIFICATION get() = "$HOST_IAP_CENTER/api/v4/play"

    var HOST_CONVERTER = HOST_CONVERTER_CENTER_PRODUCT
        private set

    var HOST_APNS_CENTER = HOST_APNS_CENTER_PRODUCT
        private set

    var HOST_DATA_CENTER_V3 = HOST_DATA_CENTER_V3_PRODUCT
        private set

    var HOST_DATA_CENTER_V3_CDN = HOST_DATA_CENTER_V3_CDN_PRODUCT
        private set

    /**
     * S3 endpoint other than AWS's own, when the manifest names one.
     */
    var HOST_S3: String? = null
        private set


    // Request Method Definition
    const val METHOD_GET = "GET"
    const val METHOD_POST = "POST"
    const val METHOD_PUT = "PUT"
    const val METHOD_DELETE = "DELETE"

    // Response Constants Definition
    const val RESPONSE_SUCCESS = 0
    const val RESPONSE_DEFAULT_ERROR = -1
    const val RESPONSE_PENDING = -2

    // Report Constants Definition
    const val SOURCE_AD_MIME_TYPE = "application/octet-stream"

    // Parameter Item Name Definition
    const val PARAMETER_ITEM_NAME_CLIENT_ID = "client_id"
    const val PARAMETER_ITEM_NAME_CLIENT_SECRET = "client_secret"
    const val PARAMETER_ITEM_NAME_GRANT_TYPE = "grant_type"
    const val PARAMETER_ITEM_NAME_USERNAME = "username"
    const val PARAMETER_ITEM_NAME_EMAIL = "email"
    const val PARAMETER_ITEM_NAME_PASSWORD = "password"
    const val PARAMETER_ITEM_NAME_OMNIAUTH_TOKEN = "omniauth_token"
    const val PARAMETER_ITEM_NAME_OMNIAUTH_SECRET = "omniauth_secret"
    const val PARAMETER_ITEM_NAME_PASSWORD_CONFIRM = "password_confirm"
    const val PARAMETER_ITEM_NAME_ACCESS_TOKEN = "access_token"
    const val PARAMETER_ITEM_NAME_REFRESH_TOKEN = "refresh_token"
    const val PARAMETER_ITEM_NAME_PROVIDER = "provider"
    const val PARAMETER_ITEM_NAME_DISPLAYNAME = "display_name"
    const val PARAMETER_ITEM_NAME_REGISTOR_SOURCE = "reg_source"
    const val PARAMETER_ITEM_NAME_FACEBOOK_TOKEN = "facebook_token"
    const val PARAMETER_ITEM_NAME_PURCHASE_DATA = "purchase_data"
    const val PARAMETER_ITEM_NAME_ID = "id"
    const val PARAMETER_ITEM_NAME_NAME = "name"
    const val PARAMETER_ITEM_NAME_FOLDER = "folder"
    const val PARAMETER_ITEM_NAME_BUCKET_NAME = "bucket_name"
    const val PARAMETER_ITEM_NAME_PROJECT_ID = "project_id"
    const val PARAMETER_ITEM_NAME_APP_ID = "app_id"
    const val PARAMETER_ITEM_NAME_APP_VERSION = "app_version"
    const val PARAMETER_ITEM_NAME_CURRENT_APP_VERSION = "current_app_version"
    const val PARAMETER_ITEM_NAME_DATA_FORMAT_VERSION = "data_format_version"
    const val PARAMETER_ITEM_NAME_OTHER_INFOS_DURATION = "other_infos[duration]"
    const val PARAMETER_ITEM_NAME_OTHER_INFOS_PARAMS2 = "other_infos[params2]"
    const val PARAMETER_ITEM_NAME_COVER_NAME = "cover_name"
    const val PARAMETER_ITEM_NAME_ANIZONE_VIDEO_META = "video_meta"
    const val PARAMETER_ITEM_NAME_FROM = "from"
    const val PARAMETER_ITEM_NAME_TO = "to"
    const val PARAMETER_ITEM_NAME_LIMIT = "limit"
    const val PARAMETER_ITEM_NAME_VERIFY_INFO = "verify_info"
    const val PARAMETER_ITEM_NAME_VERIFY_TYPE = "verify_type"
    const val PARAMETER_ITEM_NAME_CREATE_LINK_VERIFY_INFO = "create_link[verify_info]"
    const val PARAMETER_ITEM_NAME_CREATE_LINK_VERIFY_TYPE = "create_link[verify_type]"
    const val PARAMETER_ITEM_NAME_NEXT_TOKEN_VALUE = "next_token_value"
    const val PARAMETER_ITEM_NAME_DATA_SIGNATURE = "data_signature"
    const val PARAMETER_ITEM_NAME_SHARE_WITH_PDF = "share_with_pdf"
    const val PARAMETER_ITEM_NAME_FILE_FORMAT = "file_format"
    const val PARAMETER_ITEM_NAME_URL_TOKEN = "url_token"
    const val PARAMETER_ITEM_NAME_PASSWORD_PROTECTED = "password_protected"
    const val PARAMETER_ITEM_NAME_UPLOAD_AS = "upload_as"
    const val PARAMETER_ITEM_NAME_FILE_NAME = "file_name"
    const val PARAMETER_ITEM_NAME_PROJECT_NAME: String = "project_name"
    const val PARAMETER_ITEM_NAME_PROJECT_SIZE = "project_size"
    const val PARAMETER_ITEM_NAME_PROJECT_CREATE_AT = "project_created_at"
    const val PARAMETER_ITEM_NAME_PROJECT_TYPE = "project_type"
    const val PARAMETER_ITEM_NAME_ANIZONE_UPLOAD_ATTACHED_FILE = "attached_file[data]"
    const val PARAMETER_ITEM_NAME_ANIZONE_UPLOAD_ATTACHED_FILE_2017 = "attached_file"
    const val PARAMETER_ITEM_NAME_ANIZONE_UPLOAD_VIDEO_FILE = "upload[datafile]"
    const val PARAMETER_ITEM_NAME_ANIZONE_UPLOAD_VIDEO_FILE_2017 = "video"
    const val PARAMETER_ITEM_NAME_ANIZONE_VIDEO_TYPE = "video/mp4"
    const val PARAMETER_ITEM_NAME_ANIZONE_ATTACHED_FILE_LICENSE_ID = "license_id"
    const val PARAMETER_ITEM_NAME_ICON_DEFAULT_ID = "icon_default_id"
    const val PARAMETER_ITEM_NAME_IMAGE_TYPE = "image/png"

    // Prameter Content Definition
    const val PARAMETER_CONTENT_PROJECT_TYPE_ALL = "all"
    const val PARAMETER_CONTENT_PROJECT_TYPE_NULL = "null"
    const val PARAMETER_CONTENT_PROJECT_TYPE_NOTELEDGE = "noteledge"
    const val PARAMETER_CONTENT_PROJECT_TYPE_ANIMATIONDESK = "animationdesk"

    // iAnimagic Server
    const val URL_ANIZONE_GET_PRELOAD = "$HOST_ANIZONE/api/v1/preload"
    /**
     * These are compile-time constants built from HOST_ANIZONE, and no meta-data key is read for
     * that host, so the manifest cannot redirect any of these URLs.
     */
    const val URL_ANIZONE_POST_VIDEO = "$HOST_ANIZONE/api/v1/video"
    const val URL_ANIZONE_POST_VIDEO_2017 = "$HOST_ANIZONE/api/v1/ianimagic2017/create_video"
    const val URL_ANIZONE_PUT_VIDEO_INFO = "$HOST_ANIZONE/api/v1/video"
    /**
     * The %s is a String.format placeholder that the caller fills in.
     */
    const val URL_ANIZONE_PUT_VIDEO_ATTACHED_FILE =
        "$HOST_ANIZONE/api/v1/video_attached_file/%s"

    // Other parameter item name definition
    const val PARAMETER_ITEM_NAME_SOURCE_GROUP = "source_group"
    const val PARAMETER_ITEM_NAME_ABANDONED_OBJECTS = "abandoned_objects"
    /**
     * The empty string and the -1 below mark "not yet read"; the getters at the end treat those
     * exact values as uninitialized.
     */
    private var CLIENT_ID = ""
    private var CLIENT_SECRET = ""
    private var APP_ID = ""
    private var BUCKET_NAME = ""
    private var GOOGLE_OAUTH_CLIENT_ID = ""
    private var APP_VERSION_CODE = -1
    private var APP_ABBR_NAME = ""
    private var APP_VERSION_NAME: String = ""

    /**
     * Reads the application's meta-data bundle and version code, stores the two caller-supplied
     * names, copies the credential keys, then applies the host keys. It throws
     * LibNotInitializeException when the package lookup fails or the manifest declares no
     * meta-data. The two names are stored inside the try block, so they are already set when the
     * null-bundle check throws.
     */
    fun initFromMetaData(context: Context, abbrName: String, versionName: String) {
        val appContext = context.applicationContext
        val applicationInfo: ApplicationInfo
        val bundle: Bundle?
        try {
            applicationInfo = appContext.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // Cached so that getAppVersionCode can answer later without a Context.
            APP_VERSION_CODE = appContext.packageManager.getPackageInfo(context.packageName, 0).versionCode
            bundle = applicationInfo.metaData
            APP_ABBR_NAME = abbrName
            APP_VERSION_NAME = versionName
        } catch (e: PackageManager.NameNotFoundException) {
            throw LibNotInitializeException("Constants.initFromMetaData() fail.")
        }
        if (bundle == null) {
            throw LibNotInitializeException("Constants.initFromMetaData() fail.")
        }
        // Passing the current field as the default means an absent key leaves the old value in
        // place. On a first call that value is "", so the matching getter keeps throwing.
        CLIENT_ID = bundle.getString("com.kdan.cloud.sdk.client_id", CLIENT_ID)
        CLIENT_SECRET = bundle.getString("com.kdan.cloud.sdk.client_secret", CLIENT_SECRET)
        // The app id may be declared either as a string or as an integer
        APP_ID = if (bundle.getString("com.kdan.cloud.sdk.app_id") != null) {
            bundle.getString("com.kdan.cloud.sdk.app_id").toString()
        } else {
            // Bundle.getInt returns 0 when the key is absent. A manifest with no app id therefore
            // gives APP_ID = "0", never "", and getAppId does not throw afterwards.
            bundle.getInt("com.kdan.cloud.sdk.app_id").toString()
        }
        BUCKET_NAME = bundle.getString("com.kdan.cloud.sdk.bucket_name", BUCKET_NAME)
        GOOGLE_OAUTH_CLIENT_ID = bundle.getString("com.kdan.cloud.sdk.google_oauth_client_id", GOOGLE_OAUTH_CLIENT_ID)
        // Hosts come from the same bundle, so one call to initFromMetaData also covers everything
        // the Context overload of initHostsFromMetaData does.
        initHostsFromMetaData(bundle)
    }

    /**
     * Reads only the hosts. The application calls it at its start (LibraryInitializer), before any
     * cloud client is built: a client keeps the host it was built with.
     */
    fun initHostsFromMetaData(context: Context) {
        // Unlike initFromMetaData, this overload does not catch NameNotFoundException. When the
        // application has no meta-data bundle, every host keeps its current value.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.let { initHostsFromMetaData(it) }
    }

    /**
     * Hosts are given without a trailing slash; the data center hosts get theirs back here.
     */
    private fun initHostsFromMetaData(bundle: Bundle) {
        // The lookup returns null when the key is absent, and the callers below then leave that
        // host unchanged. Trailing slashes are stripped, so a value of "abc//" becomes "abc"
        // before the URL getters add "/api/...".
        fun host(name: String): String? = bundle.getString("com.kdan.cloud.sdk.host.$name")?.trimEnd('/')
        // A single member_center key sets the V4, V4 CDN and V5 hosts together, so all three then
        // point at the same host, including the CDN one.
        host("member_center")?.let {
            HOST_MEMBER_CENTER_V4 = it
            HOST_MEMBER_CENTER_V4_CDN = it
            HOST_MEMBER_CENTER_V5 = it
        }
        host("iap_center")?.let { HOST_IAP_CENTER = it }
        host("converter")?.let { HOST_CONVERTER = it }
        host("notification_center")?.let { HOST_APNS_CENTER = it }
        // HOST_S3 stays null unless this key is present.
        host("s3")?.let { HOST_S3 = it }
        host("data_center")?.let {
            // The trimmed value gets exactly one slash back. For example, "abc" and "abc/" both
            // become "abc/", which matches the trailing slash on the data center constants.
            HOST_DATA_CENTER_V3 = "$it/"
            HOST_DATA_CENTER_V3_CDN = "$it/"
        }
    }

    @JvmStatic
    fun getClientId(): String {
        if ("" == CLIENT_ID) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return CLIENT_ID
    }

    @JvmStatic
    fun getClientSecret(): String {
        if ("" == CLIENT_SECRET) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return CLIENT_SECRET
    }

    @JvmStatic
    fun getAppId(): String {
        if ("" == APP_ID) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return APP_ID
    }

    @JvmStatic
    fun getBucketName(): String {
        if ("" == BUCKET_NAME) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return BUCKET_NAME
    }

    @JvmStatic
    fun getGoogleOauthClientId(): String {
        if ("" == GOOGLE_OAUTH_CLIENT_ID) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return GOOGLE_OAUTH_CLIENT_ID
    }

    @JvmStatic
    fun getAppVersionCode(): Int {
        // -1 is the starting value, so a version code read as -1 would also be treated as
        // uninitialized.
        if (APP_VERSION_CODE == -1) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return APP_VERSION_CODE
    }

    @JvmStatic
    fun getAppAbbrName(): String {
        // This name comes from the caller of initFromMetaData rather than the manifest, so passing
        // "" there makes this getter throw as though the SDK had never been initialized.
        if ("" == APP_ABBR_NAME) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return APP_ABBR_NAME
    }

    @JvmStatic
    fun getAppVersionName(): String {
        // As with the short name, an empty versionName passed to initFromMetaData leaves this
        // getter throwing.
        if ("" == APP_VERSION_NAME) {
            throw LibNotInitializeException("Please Do KdanCloudModule.initialize() before use it.")
        }
        return APP_VERSION_NAME
    }
}
