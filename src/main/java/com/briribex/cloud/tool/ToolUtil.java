/*
 * Stateless static helpers that convert a Gson LinkedTreeMap tree into an org.json JSONObject,
 * compute a file's MD5 as lowercase hex, encode bytes as hex, and hide the soft keyboard for an
 * Activity's focused view. Failures in the conversion and the hashing are logged under tag "c"
 * instead of being thrown.
 */
package com.briribex.cloud.tool;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtil {

    public static JSONObject toJsonObject(LinkedTreeMap<String, Object> gsonMap) throws JSONException {
        int i;
        JSONObject result = new JSONObject();
        // 透過entrySet轉換物件
        java.util.Map.Entry[] mapEntryArray = gsonMap.entrySet().toArray(new java.util.Map.Entry[0]);
        for (i = 0; i < mapEntryArray.length; i++) {
            java.util.Map.Entry eachMap = mapEntryArray[i];
            // A JSONException from one entry, such as a NaN or infinite number, is logged and that
            // key is skipped, while the remaining entries still convert.
            try {
                // Only nested LinkedTreeMap values are converted recursively; lists and other
                // values are put as they are, and a null value leaves the key absent.
                if (eachMap.getValue() instanceof LinkedTreeMap) {
                    result.put(eachMap.getKey().toString(),
                            ToolUtil.toJsonObject((LinkedTreeMap<String, Object>) eachMap.getValue()));
                } else {
                    result.put(eachMap.getKey().toString(),
                            eachMap.getValue());
                }
            } catch (JSONException e) {
                Log.e("c", "convertGsonMapToJSON fail", e);
            }
        }

        return result;
    }

    public static String getFileMd5(File f) {
        StringBuilder sb;


        // file hashing
        InputStream is = null;
        int nread;
        byte[] dataBytes = new byte[8192];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(f);
            // Reads in 8192-byte chunks, so memory use stays fixed whatever the file size.
            while ((nread = is.read(dataBytes)) > 0) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdbytes = md.digest();


            // convert the byte to hex format
            sb = new StringBuilder("");
            for (int i = 0; i < mdbytes.length; i++) {
                // Adding 0x100 makes every byte print as three hex digits, so substring(1) keeps
                // two with a leading zero: 0x0A becomes 0x10A, then "10a", then "0a".
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }


            return sb.toString().toLowerCase();

        } catch (NoSuchAlgorithmException | IOException e) {
            Log.e("c", "get file md5 checksum fail", e);
            // A missing or unreadable file returns an empty string, not null or an exception.
            return "";
        } finally {
            // is is still null if opening the stream failed, so close is attempted only on a
            // stream that was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }


    public static String toHexString(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            result += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result.toLowerCase();
    }

    /**
     * 隱藏鍵盤
     */
    public static void hideKeyboard(Activity ctx) {

        //取出目前focus的view
        if (ctx.getCurrentFocus() != null) {
            // 收起鍵盤
            ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(ctx.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
