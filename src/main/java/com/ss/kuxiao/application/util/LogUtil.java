/*
 * Logs each message at debug level under one fixed tag; null prints as "null".
 */
package com.ss.kuxiao.application.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void showLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
