/*
 * Represents one fax task: credit usage, status, type, app agent and a nested FaxDataModel.
 * Sorting by date comes from the nested Comparators class. Its Time comparator parses each task's
 * data date with DATE_PATTERN and puts newer tasks first. The instance compare method returns 0
 * for every pair.
 */
package com.briribex.cloud.model.converter;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FaxTaskModel implements Comparator<FaxTaskModel> {

    private int id;
    private String kdan_product_id;
    private int used_credit;
    private String status;
    private String type;
    /**
     * Must be non-null when sorting with Comparators.Time, which calls getDate on it.
     */
    private FaxDataModel data;
    private String updated_at;
    private String app_agent;

    public String getApp_agent() {
        return app_agent;
    }

    public FaxDataModel getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getKdan_product_id() {
        return kdan_product_id;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUsed_credit() {
        return used_credit;
    }

    public void setApp_agent(String app_agent) {
        this.app_agent = app_agent;
    }

    public void setData(FaxDataModel data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKdan_product_id(String kdan_product_id) {
        this.kdan_product_id = kdan_product_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUsed_credit(int used_credit) {
        this.used_credit = used_credit;
    }

    /**
     * Ranks every pair as equal; date ordering lives in Comparators.Time.
     */
    @Override
    public int compare(FaxTaskModel o1, FaxTaskModel o2) {
        return 0;
    }


    /**
     * Comparators for sorting fax tasks. Both tasks need non-null data; a task whose date is missing
     * or does not parse with DATE_PATTERN sorts last.
     */
    public static class Comparators {
        /**
         * In SimpleDateFormat, zzz parses a time-zone name or offset, so each parsed Date is an
         * absolute instant.
         */
        public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss zzz";

        // Newest fax first
        public static Comparator<FaxTaskModel> Time = new Comparator<FaxTaskModel>() {
            @Override
            public int compare(FaxTaskModel o1, FaxTaskModel o2) {
                String dateStr1 = o1.getData().getDate();
                String dateStr2 = o2.getData().getDate();
                // Each call builds a new SimpleDateFormat, so the parsing cost repeats on every
                // comparison during a sort.
                Date date1 = formatString(o1.getData().getDate(), DATE_PATTERN);
                Date date2 = formatString(o2.getData().getDate(), DATE_PATTERN);

                // A missing or unparseable date sorts after any valid one. Both null gives 0, only
                // date1 null gives 1 and puts o1 after o2, and only date2 null gives -1.
                if (date1 == null || date2 == null) {
                    return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
                }
                // The reversed order gives descending dates: if o2 is later, the result is
                // positive and o1 sorts after o2.
                return date2.compareTo(date1);

            }
        };

        /**
         * Returns null for null or empty text and for text that does not match datePattern. Parse
         * errors are printed, not thrown. The formatter uses the default locale.
         */
        public static Date formatString(String date, String datePattern) {
            if (TextUtils.isEmpty(date)) {
                return null;
            }

            // A new instance on each call means no SimpleDateFormat is shared between threads,
            // since that class is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);

            Date result = null;
            try {
                result = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
