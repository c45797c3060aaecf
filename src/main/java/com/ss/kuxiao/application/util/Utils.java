package com.ss.kuxiao.application.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /** Taps on the same key closer than this are dropped. */
    public static final long FAST_CLICK_MILLIS = 1000;
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    /**
     * True when the same key (a view id or a row position) was accepted less than
     * FAST_CLICK_MILLIS ago; other keys keep their own window.
     */
    public static synchronized boolean isFastClick(int key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < FAST_CLICK_MILLIS) {
            return true;
        }
        lastClicks.put(key, now);
        return false;
    }

    /** Whether the WeChat app is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** v1 - v2 without binary rounding noise. */
    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
