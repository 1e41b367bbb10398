/*
 * Date helpers for day-level dates written as "yyyy-MM-dd" text. getTime formats today in the
 * device's default time zone, and inTimeArea tests whether today falls in an inclusive range by
 * packing each date into one integer. isBiggerEqal and isSmallEqual parse two date strings and
 * compare their millisecond values. The methods share no state, and each call builds its own
 * SimpleDateFormat.
 */
package com.briribex.videosdk.init;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 时间通用类
 * @Class TimeUtils
 */
public class TimeUtils {

    /**
     * 获得当前日期 yyyy-MM-dd
     */
    public static String getTime() {
        // Stays null if anything in the try block throws, so callers can receive null instead of a
        // date string.
        String time = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            Date date = cal.getTime();
            time = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 判断当前日期是否在日期区间内
     *
     * @param startTime 开始日期 yyyy-MM-dd
     * @param endTime   结束日期 yyyy-MM-dd
     */
    public static boolean inTimeArea(String startTime, String endTime) {
        // The parts must come out in year, month, day order; fewer than three parts or a
        // non-numeric part throws in the try block below, and the method then returns false.
        String[] startTimeArray = startTime.split("-");
        String[] endTimeArray = endTime.split("-");
        int start = 0;
        int end = 0;
        int startYear = 0;
        int endYear = 0;
        int startMonth = 0;
        int endMonth = 0;
        int startDay = 0;
        int endDay = 0;
        int currentYear = 0;
        int currentMonth = 0;
        int currentDay = 0;
        int currentTime = 0;
        try {
            startYear = Integer.parseInt(startTimeArray[0]);
            startMonth = Integer.parseInt(startTimeArray[1]);
            startDay = Integer.parseInt(startTimeArray[2]);
            endYear = Integer.parseInt(endTimeArray[0]);
            endMonth = Integer.parseInt(endTimeArray[1]);
            endDay = Integer.parseInt(endTimeArray[2]);
        } catch (Exception e) {
            return false;
        }
        Time time = new Time();
        time.setToNow();
        currentYear = time.year;
        // Time.month is zero-based (0 to 11), so adding 1 lines it up with the 1 to 12 month read
        // from the strings.
        currentMonth = time.month + 1;
        currentDay = time.monthDay;
        // year*10000 + month*100 + day keeps integer order equal to calendar order, because month
        // and day each fit in two digits; for example, year 1, month 2, day 3 packs to 10203.
        currentTime = (currentYear * 10000) + (currentMonth * 100) + currentDay;
        start = (startYear * 10000) + (startMonth * 100) + startDay;
        end = (endYear * 10000) + (endMonth * 100) + endDay;
        // Both ends are inclusive, so a range whose start and end are both today returns true.
        return start <= currentTime && end >= currentTime;
    }

    /**
     * 比较时间大小  yyyy-MM-dd
     *
     * @param start  大于等于结束时间 true  小于结束时间 false
     * @param finish 结束时间
     */
    public static boolean isBiggerEqal(String start, String finish) {
        boolean result = false;
        if (start != null && finish != null) {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // into the next year instead of failing to parse.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateStart = null;
            Date dateFinish = null;
            try {
                dateStart = dateFormat.parse(start);
                dateFinish = dateFormat.parse(finish);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal dates give true, since both strings parse to midnight of the same day in the
            // same zone.
            if (dateStart.getTime() >= dateFinish.getTime()) {
                result = true;
            }
        }
        // If either argument is null, the method skips parsing and returns false.
        return result;
    }

    /**
     * 比较时间大小  yyyy-MM-dd
     *
     * @param start  小于等于结束时间 true  大于结束时间 false
     * @param finish 结束时间
     */
    public static boolean isSmallEqual(String start, String finish) {
        boolean result = false;
        if (start != null && finish != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateStart = null;
            Date dateFinish = null;
            try {
                dateStart = dateFormat.parse(start);
                dateFinish = dateFormat.parse(finish);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses the same parsing as isBiggerEqal, with <= so that equal dates also give true.
            if (dateStart.getTime() <= dateFinish.getTime()) {
                result = true;
            }
        }
        return result;
    }
}
