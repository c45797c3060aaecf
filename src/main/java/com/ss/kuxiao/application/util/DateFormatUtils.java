/*
 * Converts between epoch milliseconds and date or date-time text in the default time zone. Each
 * call makes a new SimpleDateFormat.
 */
package com.ss.kuxiao.application.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    static final String DATE = "yyyy-MM-dd";
    static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    public static String long2Str(long millis, boolean showTime) {
        return new SimpleDateFormat(showTime ? DATE_TIME : DATE).format(new Date(millis));
    }

    /** The reverse of long2Str; -1 when the text does not fit. */
    static long str2Long(String text, boolean showTime) {
        try {
            // Parsing is lenient by default, so text such as 2020-13-01 rolls into January 2021
            // instead of failing.
            return new SimpleDateFormat(showTime ? DATE_TIME : DATE).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
