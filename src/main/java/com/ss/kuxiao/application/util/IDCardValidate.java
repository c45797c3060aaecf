/*
 * Checks an 18-character ID in steps: format, province prefix, birth date, then the weighted check
 * digit. The first failed step returns false.
 */
package com.ss.kuxiao.application.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Mainland resident identity card number (18 characters, GB 11643). */
public class IDCardValidate {
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Province code, real birth date not in the future, and the check digit. */
    public static boolean validate_effective(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]") || !PROVINCES.contains(id.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // Characters 7 to 14 hold the birth date; years before 1900 are refused as well.
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum modulo 11 picks the expected last character, e.g. a sum of 134 leaves
        // 2, which must be X. A lower-case x also matches.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
