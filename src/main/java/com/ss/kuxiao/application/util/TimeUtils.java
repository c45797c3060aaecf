package com.ss.kuxiao.application.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /** Milliseconds of the time text, or 0 when it does not fit the pattern. */
    public static long getTimeStamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A duration as "1天2小时3分4秒"; leading zero units are left out. */
    public static String formatDuring(long millis) {
        long s = millis / 1000;
        long days = s / 86400, hours = s % 86400 / 3600, minutes = s % 3600 / 60, seconds = s % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        if (sb.length() > 0 || hours > 0) sb.append(hours).append("小时");
        if (sb.length() > 0 || minutes > 0) sb.append(minutes).append("分");
        return sb.append(seconds).append("秒").toString();
    }

    public static String dateToStr(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** Server time "yyyy-MM-dd HH:mm:ss" shown to the minute; other text is returned as is. */
    public static String getTimeString(String time) {
        long millis = getTimeStamp(time, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0) {
            return time == null ? "" : time;
        }
        return dateToStr(new Date(millis), "yyyy-MM-dd HH:mm");
    }
}
