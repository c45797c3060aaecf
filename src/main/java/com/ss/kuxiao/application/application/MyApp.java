package com.ss.kuxiao.application.application;

import android.app.Activity;
import android.app.Application;

import com.ss.kuxiao.application.util.LoginActivityCollector;

/**
 * The application: gives the screens and helpers an application context, and closes the open
 * screens (tracked by LoginActivityCollector) on exit.
 */
public class MyApp extends Application {
    private static MyApp application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MyApp getApplication() {
        return application;
    }

    public void removeActivity(Activity activity) {
        LoginActivityCollector.removeActivity(activity);
    }

    public void exit() {
        LoginActivityCollector.finishAll();
    }
}
