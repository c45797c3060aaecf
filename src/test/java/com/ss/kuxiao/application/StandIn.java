package com.ss.kuxiao.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Dispatcher;

/**
 * For tests: starts the stand-in backend on a free loopback port and points the app at it
 * (system property kuxiao.server), and waits for the app's requests to be answered; and the steps
 * the job tests share (log in, open a screen, tap, read).
 */
public class StandIn {

    private static StandInServer server;

    /** A fresh server (store loaded from seed.json); the previous one is stopped. */
    public static StandInServer start() {
        stop();
        clearFileProviderRoots();
        forgetTaps();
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

    /** Utils keeps the last accepted tap per key in a static map, which outlives a test while the clock restarts. */
    public static void forgetTaps() {
        try {
            java.lang.reflect.Field taps = Utils.class.getDeclaredField("lastClicks");
            taps.setAccessible(true);
            ((java.util.Map<?, ?>) taps.get(null)).clear();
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

    /** Stores what LoginActivity stores for this user of the running server: the token and the GET_USER reply. */
    public static String login(int userId) {
        JsonObject user = server.store.find("users", "userId", "" + userId);
        String token = server.store.login(user);
        SpUtil.getInstance().savaString("token", token);
        SpUtil.getInstance().savaBoolean("isLogin", true);
        JsonObject view = user.deepCopy();
        view.remove("password");
        SpUtil.getInstance().savaString("user", StandInServer.ok(view).toString());
        return token;
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        await();
        return a;
    }

    /** A tap after the fast-click window of the previous one, then the replies. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.FAST_CLICK_MILLIS + 1));
        v.performClick();
        await();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A tap at once: the fast-click memory is forgotten first instead of waited out. */
    public static void tapAtOnce(View v) {
        forgetTaps();
        v.performClick();
        await();
    }

    /** Taps the TextView showing this text in the latest dialog. */
    public static void tapInDialog(String label) {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
    }

    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list with this id, laid out so that its rows exist. */
    public static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    /** The view of the row at this position, the list laid out first. */
    public static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The TextView showing this text, in v or below it. */
    public static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
