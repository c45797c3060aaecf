package com.ss.kuxiao.application.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {

    /** Null, "" or only spaces. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text holds at least one Chinese character. */
    public static boolean isChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /** Mainland mobile number: 11 digits, 1 then 3-9. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /** True when the text holds anything but letters and digits (passwords allow only those). */
    public static boolean isSpecialChar(String str) {
        return str != null && !str.matches("[A-Za-z0-9]*");
    }

    /** Reduces a timestamp to the precision of the pattern, e.g. "yyyy-MM-dd" gives midnight. */
    public static Date longToDate(long time, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.parse(format.format(new Date(time)));
    }

    /** Gold gradient over the text; the text must be set before. */
    public static void setTextViewStyles(TextView textView) {
        Shader shader = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() * textView.getText().length(), 0f,
                Color.parseColor("#F7D8A3"), Color.parseColor("#D9A45B"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
}
