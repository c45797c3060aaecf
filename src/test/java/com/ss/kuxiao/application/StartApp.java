package com.ss.kuxiao.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ss.kuxiao.application.activity.GuideActivity;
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

/**
 * The start command (not part of `mvn test`): launches the launcher screen against the stand-in
 * backend and walks it as a new user, saving what the user sees after each step under
 * target/screens/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int step;

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void walkAsANewUser() throws Exception {
        StandIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        StandIn.await();
        save(welcome, "agreement");

        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Activity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        save(guide, "guide-first");
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        save(guide, "guide-last");

        guide.findViewById(R.id.tv_open).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        StandIn.await();
        save(main, "main-home");
        main.findViewById(R.id.ll_home_looking_car).performClick();
        StandIn.await();
        save(main, "main-looking-car");
        main.findViewById(R.id.ll_home_mine).performClick();
        StandIn.await();
        save(main, "main-mine");
        main.findViewById(R.id.ll_home_homepage).performClick();
        StandIn.await();
        save(main, "main-home-again");
    }

    /** Draws the activity's window, and a showing dialog's window over it, into target/screens/NN-name.png. */
    private void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File file = new File("target/screens", String.format("%02d-%s.png", ++step, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
