/*
 * Base for parsed API responses. Subclasses store the HTTP code and JSON payload in
 * setResponseByJson and expose a status and a message. isSuccess and the timestamp parser are
 * shared by all subclasses.
 */
package com.briribex.cloud.apirequester.responses;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseKdanData {

    /**
     * 返回HTTP response code, 结合getApiStatus()判断情况
     */
    public abstract int getHttpResponseCode();

    public abstract int getApiStatus();

    public abstract String getApiMessage();

    /**
     * 根据json信息,存储response code
     */
    public abstract void setResponseByJson(int responseCode, JSONObject data) throws JSONException;

    public boolean isSuccess() {
        // Only an exact 200 counts as success; other 2xx codes such as 201 give false.
        return getApiStatus() == 200;
    }

    public GregorianCalendar parse3339ToGregorianCalendar(String rfc3339DateString) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The pattern accepts only UTC strings ending in a literal Z. A value with fractional
        // seconds or a numeric offset fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(timeZone);
        GregorianCalendar extactedGregorianDate = new GregorianCalendar(timeZone);


        try {
            Date extractedDate = sdf.parse(rfc3339DateString);
            extactedGregorianDate.setTime(extractedDate);

        } catch (Exception e) {
            Log.e("CloudModuleOutput", "parse time fail", e);
        }

        // On failure the error is logged and the calendar keeps the current time it was created
        // with; null is never returned.
        return extactedGregorianDate;
    }

}
