package com.ss.kuxiao.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.server.StandInServer;

import okhttp3.Dispatcher;

/**
 * For tests: starts the stand-in backend on a free loopback port and points the app at it
 * (system property kuxiao.server), and waits for the app's requests to be answered.
 */
public class StandIn {

    private static StandInServer server;

    /** A fresh server (store loaded from seed.json); the previous one is stopped. */
    public static StandInServer start() {
        stop();
        clearFileProviderRoots();
        try {
            server = new StandInServer().start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("kuxiao.server", server.url());
        return server;
    }

    /**
     * FileProvider keeps the roots it found per authority in a static map, while Robolectric gives
     * every test new directories: forget them so that each test's files are found.
     */
    private static void clearFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("kuxiao.server");
    }

    /**
     * Waits until OkHttpUtil has no call queued or running, then runs what the callbacks posted to
     * the main looper; repeats while that starts new calls (e.g. login, then the user request).
     */
    public static void await() {
        Dispatcher d = OkHttpUtil.getClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("requests still running after 10 s");
                }
                Thread.onSpinWait();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (d.runningCallsCount() + d.queuedCallsCount() > 0);
    }
}
