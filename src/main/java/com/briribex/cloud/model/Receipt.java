/*
 * Wraps one receipt JSON object, read with optString and optLong, so absent keys become empty
 * strings or 0 instead of exceptions. The period methods derive whole days from second-based
 * timestamps. The date methods reformat the leading yyyy-MM-dd text. The is* methods classify the
 * product id by substring and reject any id that also contains "free".
 */
package com.briribex.cloud.model;

import android.content.Context;

import com.briribex.android.velderex.R;

import org.json.JSONObject;

public class Receipt {
    private String kdanProductId;
    private Long startFromDateS;
    private Long currentDateS;
    private Long endOfDateS;
    private String startFromDate;
    private String endOfDate;

    /**
     * optLong returns a primitive that is boxed into each Long field, so none of them is null
     * after construction.
     */
    public Receipt(JSONObject jsonObject) {
        this.kdanProductId = jsonObject.optString("kdan_product_id");
        this.startFromDateS = jsonObject.optLong("start_from_date_s");
        this.currentDateS = jsonObject.optLong("current_date_s");
        this.endOfDateS = jsonObject.optLong("end_of_date_s");
        this.startFromDate = jsonObject.optString("start_from_date");
        this.endOfDate = jsonObject.optString("end_of_date");
    }

    /**
     * Checks are case-sensitive and run in order, so the all-access prefix wins over the cloud
     * prefix. An id matching neither gets the default name.
     */
    public String getProductName(Context context) {
        if (kdanProductId.contains("kdanmember.all_access_pack")) {
            return context.getString(R.string.creativity_365);
        } else if (kdanProductId.contains("kdanmember.cloud")) {
            return context.getString(R.string.cloud_space);
        } else {
            return context.getString(R.string.default_product_name);
        }
    }

    /**
     * Example: a start of 0 and an end of 2,592,000 give 30; a partial day is dropped by integer
     * division.
     */
    public int getSubscribeAllPeriod() {
        // whole days between start and end (timestamps are in seconds)
        return (int) ((endOfDateS - startFromDateS) / 86400);
    }

    /**
     * Throws StringIndexOutOfBoundsException when the text is shorter than ten characters, as when
     * the key was absent. "yyyy-MM-dd..." becomes "yyyy/MM/dd".
     */
    public String getSubscribeEndDate() {
        // date string starts with yyyy-MM-dd
        return endOfDate.substring(0, 4) + "/" + endOfDate.substring(5, 7) + "/" + endOfDate.substring(8, 10);
    }

    /**
     * Both periods are truncated separately before subtracting, e.g. 30 total and 12 used give 18.
     * The result turns negative once the current time passes the end.
     */
    public int getSubscribeRemainDay() {
        return getSubscribeAllPeriod() - getSubscribeUsePeriod();
    }

    public String getSubscribeStartDate() {
        // date string starts with yyyy-MM-dd
        return startFromDate.substring(0, 4) + "/" + startFromDate.substring(5, 7) + "/" + startFromDate.substring(8, 10);
    }

    /**
     * Counts elapsed whole days from the start to the current time in the JSON, e.g. a gap of
     * 100,000 seconds gives 1.
     */
    public int getSubscribeUsePeriod() {
        return (int) ((currentDateS - startFromDateS) / 86400);
    }

    /**
     * Lower-casing makes these checks case-insensitive, unlike getProductName.
     */
    public boolean isCreative365Monthly() {
        return this.kdanProductId.toLowerCase().contains("kdanmember.all_access_pack_month")
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }

    public boolean isCreative365Quarterly() {
        return this.kdanProductId.toLowerCase().contains("kdanmember.all_access_pack_quarter")
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }

    public boolean isCreative365Yearly() {
        return this.kdanProductId.toLowerCase().contains("kdanmember.all_access_pack_year")
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }

    /**
     * The comparison is strict, so a receipt whose current time equals its end is not yet expired.
     */
    public boolean isExpire() {
        return this.currentDateS > this.endOfDateS;
    }

    public boolean isKdanCloudMonthly() {
        return this.kdanProductId.toLowerCase().contains("kdanmember.cloud_month")
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }

    public boolean isKdanCloudYearly() {
        return this.kdanProductId.toLowerCase().contains("kdanmember.cloud_year")
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }

    /**
     * True for either product family unless the id contains "free". The shorter cloud prefix also
     * matches the monthly and yearly cloud ids.
     */
    public boolean isNeedDisplay() {
        return (this.kdanProductId.toLowerCase().contains("kdanmember.all_access_pack")
                || this.kdanProductId.toLowerCase().contains("kdanmember.cloud"))
                && (!this.kdanProductId.toLowerCase().contains("free"));
    }
}
