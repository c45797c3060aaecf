package com.ss.kuxiao.application.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    /** The installed versionName, e.g. "1.0.0". */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
