package com.ss.kuxiao.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;

import com.ss.kuxiao.application.activity.GuideActivity;
import com.ss.kuxiao.application.activity.LoginActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of `mvn test`): launches the launcher screen against the stand-in
 * backend and walks it as a new user (agreement, guide, the main screen's login request, login with
 * a seed account, the three tabs), saving what the user sees after each step under
 * target/screens/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The seed account the walk logs in with (user 2, a gold member with a company). */
    private static final String SEED_PHONE = "13800000002";
    private static final String SEED_PASSWORD = "123456";

    private int step;

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void walkAsANewUser() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = StandIn.open(WelcomeActivity.class, launcher);
        save(welcome, "agreement");

        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Activity guide = StandIn.open(GuideActivity.class, shadowOf(welcome).getNextStartedActivity());
        save(guide, "guide-first");
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        save(guide, "guide-last");

        guide.findViewById(R.id.tv_open).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // not logged in: the main screen asks to log in
        save(main, "main-login-expired");
        StandIn.tapInDialog("重新登录");
        Activity login = StandIn.open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        StandIn.tap(login, R.id.tv_typePassWord);
        StandIn.type(login, R.id.et_phone, SEED_PHONE);
        StandIn.type(login, R.id.et_password, SEED_PASSWORD);
        save(login, "login");
        StandIn.tap(login, R.id.tv_login3);

        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        save(main, "main-home");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null) {
            // the membership popup shown on the first focus: close it
            popup.getContentView().findViewById(R.id.iv_close).performClick();
        }
        for (int tab : new int[]{R.id.ll_home_looking_car, R.id.ll_home_homepage, R.id.ll_home_mine}) {
            main.findViewById(tab).performClick();
            save(main, "tab-" + main.getResources().getResourceEntryName(tab).substring(8));
        }
    }

    /**
     * Lets the replies, page animations and picture loads finish, then draws the activity's window,
     * and the dialog or popup windows shown over it (centred), into target/screens/NN-name.png.
     */
    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10000;
        do {
            StandIn.await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (loading(decor) && System.currentTimeMillis() < end);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                canvas.save();
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File("target/screens", String.format("%02d-%s.png", ++step, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** True while a Glide load into a view of this tree is still running. */
    private static boolean loading(View view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request && ((Request) request).isRunning()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
