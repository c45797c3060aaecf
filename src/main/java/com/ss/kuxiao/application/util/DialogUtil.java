package com.ss.kuxiao.application.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one shared instance, using the application context rather than the
 * context passed in.
 */
public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
