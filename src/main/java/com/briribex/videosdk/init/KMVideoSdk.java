/*
 * Reads a licence string and a signed message from the app's manifest meta-data and passes both to
 * native code for permission setup. The static block loads the native library on first use of the
 * class, before any native method can run. nativeVerity checks such a pair in Java in a fixed
 * order: signature, decryption with an embedded public key, JSON parsing, then package name, time
 * window and native module permission. It returns one of the 1000-series codes.
 */
package com.briribex.videosdk.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.briribex.videosdk.edit.nativePort.VideoSdkLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频编辑sdk
 */
public class KMVideoSdk {

    /**
     * LincenseKey 自定义在app端配置文件里，eg. app/src/main/AndroidManifest.xml
     */
    private static final String licenseKey = "kmvideosdk_license";
    /**
     * Meta-data key whose value is the Base64 message that nativeVerity decrypts and parses as
     * JSON.
     */
    private static final String rsaMsgKey = "kmvideosdk_message";

    /**
     * Result codes of nativeVerity; each failure code marks the first check that failed, so only
     * one is ever returned.
     */
    public static final int EMPTY_LICENSE = 1001;
    public static final int ERROR_LICENSE = 1002;
    public static final int ERROR_MESSAGE = 1003;
    public static final int MESSAGE_ERROR_TYPE = 1004;
    public static final int MESSAGE_EXPIRED = 1005;
    public static final int MESSAGE_ERROR_APPLICATIONID = 1006;
    public static final int MESSAGE_ERROR_MODULE = 1007;

    /**
     * Returned only when every check in nativeVerity passes.
     */
    public static final int VERIFY_SUCCESS = 1000;
    public static final int NO_VERIFY = 0;

    static {
        VideoSdkLoader.load();
    }

    /**
     * Get KMPDFKit license from AndroidManifest.xml.
     * @param applicationContext application context.
     * @return the license in AndroidManifest.xml.
     */
    private static String[] getKMPDFKitLicense(Context applicationContext) {
        PackageManager packageManager = applicationContext.getPackageManager();
        ApplicationInfo appInfo = null;
        // Slot 0 gets the licence and slot 1 the message; a slot stays null when its key is absent
        // or the package lookup fails.
        String[] licenceMsgs = new String[2];
        try {
            appInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    if (metaData.containsKey(licenseKey)) {
                        licenceMsgs[0] = (String) appInfo.metaData.get(licenseKey);
                    }

                    if (appInfo.metaData.containsKey(rsaMsgKey)) {
                        licenceMsgs[1] = (String) appInfo.metaData.get(rsaMsgKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return licenceMsgs;
    }

    /**
     * Initializing the video sdk.
     * This method should be called in application onCreate().
     * Nothing is done if the license or the message is missing.
     *
     * @param applicationContext call the method with the Context of application.
     */
    public static synchronized void init(Context applicationContext) {
        // A null context ends init silently, with no native call and no code returned.
        if (applicationContext == null) {
            return;
        }
        String[] licenceMsgs = getKMPDFKitLicense(applicationContext);
        // Either value null or empty, for instance a manifest missing the message key, makes init
        // return without calling native code.
        if (licenceMsgs.length != 2 || TextUtils.isEmpty(licenceMsgs[0]) || TextUtils.isEmpty(licenceMsgs[1])) {
            return;
        }

        //JNI层权限认证
        Log.e("KMVideoSdk", "KMVideoSdk nativeInitPermission");
        nativeInit(applicationContext, licenceMsgs[0], licenceMsgs[1]);
    }

    private static int nativeVerity(Context applicationContext, String licence, String licenceMsg) {
        if (TextUtils.isEmpty(licence) || TextUtils.isEmpty(licenceMsg)) {
            return EMPTY_LICENSE;
        } else {
            // The message is passed first and the licence second; a false result ends the check
            // before any decryption.
            if (!RSAUtils.doCheck(licenceMsg, licence)) {
                return ERROR_LICENSE;
            } else {
                String enRsaMsg;
                try {
                    // Both Base64 decoding and decryption sit in this try, so any failure there,
                    // including malformed Base64, is reported as ERROR_MESSAGE.
                    enRsaMsg = new String(RSAUtils.decryptByPublicKeyForSpilt(
                            BASE64Util.decodeToBytes(licenceMsg),
                            BASE64Util.decodeToBytes("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfqXgH2qLcUl2GON/36Kn5O3iZ\nej+D3N5/LQ+USj3tniIxelTy2M4q369PlKc5hvNflvtwwT66KSELSJyCG0szlDRq\nLsuRoIkepxWWaziMZcv/PUz19F9vSMrQq7ZgK6KIibjYgwjp7zMK3SPv7sAaRSon\nht+A67C4XixAmvV7YQIDAQAB")), "utf-8");
                } catch (Exception e) {
                    return ERROR_MESSAGE;
                }

                String modules;
                String starttime;
                String endtime;
                String applicationId;
                try {
                    JSONObject baseObject = new JSONObject(enRsaMsg);
                    // optString yields an empty string for a missing key, so absent fields reach
                    // the checks below as "" rather than null.
                    modules = baseObject.optString("modules");
                    starttime = baseObject.optString("starttime");
                    endtime = baseObject.optString("endtime");
                    applicationId = baseObject.optString("applicationId");
                } catch (JSONException e) {
                    return MESSAGE_ERROR_TYPE;
                }

                // A missing applicationId is "" and can never equal a package name, so it fails
                // here; a message for another package returns 1006 even if it has also expired.
                if (!applicationId.equals(applicationContext.getPackageName())) {
                    return MESSAGE_ERROR_APPLICATIONID;
                } else if (!TimeUtils.inTimeArea(starttime, endtime)) {
                    return MESSAGE_EXPIRED;
                } else if (!nativeInitPermission(modules)) {
                    return MESSAGE_ERROR_MODULE;
                } else {
                    return VERIFY_SUCCESS;
                }
            }
        }
    }

    private static native boolean nativeInit(Context applicationContext, String licence, String licenceMsg);

    private static native boolean nativeInitPermission(String modules);

    private static native void nativeDestroy();

    public static synchronized void destroy() {
    }

}
