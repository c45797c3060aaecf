/*
 * Covers app start-up under Robolectric: the welcome splash with its countdown and agreement
 * dialog, the guide pager, main-screen tabs and message icons, update and maintenance dialogs,
 * expired-login handling and back-to-exit. Time-driven behaviour is checked by advancing the main
 * looper with later(). Flags are set through SpUtil before a screen opens. Server answers come
 * from store rows that each test edits, with a server started before each test and stopped after
 * it.
 */
package com.ss.kuxiao.application.start;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.GuideActivity;
import com.ss.kuxiao.application.activity.LoginActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.MessageActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.activity.WelcomeActivity;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartJobsTest.ShadowGifViewUtils.class)
public class StartJobsTest {

    private StandInServer s;

    /** The GIF decoder is native code: under the JVM a resource falls back to ImageView, as a PNG does on a device. */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class ShadowGifViewUtils {
        /**
         * Returns false for every view and resource, so no GIF is decoded in these tests.
         */
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void splashCountsDownToMainAndTheSkipButtonOpensTheGuide() {
        // isTcp is the flag that accepting the agreement saves, and isInstall the one set on
        // leaving the guide. With both true no dialog appears and the countdown leads to
        // MainActivity.
        SpUtil.getInstance().savaBoolean("isTcp", true);
        SpUtil.getInstance().savaBoolean("isInstall", true);
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        // After 1.1 s the label reads 02. A further 3 s ends the countdown, starting MainActivity
        // with from=welcome and finishing the splash.
        later(1100);
        assertEquals("02", ((TextView) welcome.findViewById(R.id.tv_advertisingTime)).getText().toString());
        later(3000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("welcome", next.getStringExtra("from"));
        assertTrue(welcome.isFinishing());

        // With isInstall false the skip area opens the guide. Idling 5 s more then shows that the
        // countdown starts nothing else afterwards.
        SpUtil.getInstance().savaBoolean("isInstall", false);
        welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.ll_advertisingTime).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        later(5000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenThePageAndAcceptOpensTheGuide() {
        // Without isTcp set, opening the splash shows the agreement dialog.
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The content text holds two clickable spans. The second opens the type-6 agreement page
        // in WebViewActivity.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/h5/pages/common/agreement?type=6", page.getStringExtra("url"));

        // Accepting saves isTcp, starts the guide and finishes the splash.
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(SpUtil.getInstance().getBoolean("isTcp"));
        assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theFirstRefusalAsksAgainAndTheSecondClosesTheApp() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first cancel turns the dialog into a confirmation with an exit button instead of
        // closing it.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("确认提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        assertEquals(welcome.getString(R.string.tcp2), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertFalse(welcome.isFinishing());

        // The second tap comes Utils.FAST_CLICK_MILLIS after the first. It finishes the splash
        // without saving isTcp or starting any screen.
        later(Utils.FAST_CLICK_MILLIS);
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(SpUtil.getInstance().getBoolean("isTcp"));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void adAndGuidePicturesAreFetchedWhenChangedAndShownOnTheNextStart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SpUtil.getInstance().savaBoolean("isTcp", true);
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        // These paths append the file name straight onto the files-dir path with no separator; the
        // exists checks show the splash writes to the same paths.
        File ad = new File(welcome.getFilesDir().getAbsolutePath() + "1.jpg");
        File guide2 = new File(welcome.getFilesDir().getAbsolutePath() + "引导图2.jpg");
        assertTrue(ad.exists() && guide2.exists());
        // pictureId 1 is recorded once the fetch completes.
        assertEquals(1, SpUtil.getInstance().getInteger("pictureId"));

        GuideActivity guide = open(GuideActivity.class, null);
        // The fetched guide pictures give 3 pages, against 4 in the guide test where nothing was
        // fetched.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_ViewPager)).getAdapter().getCount());

        // same updateTime: nothing is fetched again; a new one replaces the ad picture
        assertTrue(ad.delete());
        // With the ad file deleted and updateTime unchanged, reopening the splash does not
        // download the ad again.
        open(WelcomeActivity.class, null);
        assertFalse(ad.exists());
        // A newer updateTime and a new first picture on the type-2 row make the next open fetch
        // the ad again. That open also saves the new URL in the Advertising preference.
        JsonObject row = s.store.find("pictures", "type", "2");
        row.addProperty("updateTime", "2026-02-01 00:00:00");
        row.add("firstPicture", new JsonArray());
        row.getAsJsonArray("firstPicture").add("https://admin.vendor.example/api/profile/picture/ad-spring.png");
        open(WelcomeActivity.class, null);
        assertTrue(ad.exists());
        assertTrue(SpUtil.getInstance().getString("Advertising").contains("ad-spring.png"));
    }

    @Test
    public void guidePagesMoveTheDotAndTheLastPageOpensMain() {
        GuideActivity guide = open(GuideActivity.class, null);
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        ViewGroup dots = guide.findViewById(R.id.ll_dots);
        // With nothing fetched the pager has 4 pages. Dot 0 starts selected and the open button
        // stays hidden until the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_open).getVisibility());

        // Moving to page 3 moves the selection to dot 3. Tapping open then saves isInstall and
        // starts MainActivity with from=guide.
        pager.setCurrentItem(3);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(3).isSelected());
        guide.findViewById(R.id.tv_open).performClick();
        assertTrue(SpUtil.getInstance().getBoolean("isInstall"));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("guide", next.getStringExtra("from"));
    }

    @Test
    public void theTabButtonsSwitchThePages() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("from", "guide"));
        ViewPager pager = main.findViewById(R.id.mViewPager);
        // tabs and labels are parallel arrays indexed by page. Pages 1, 2, 0 are visited so every
        // click changes the page, and after each click only the matching label has the selected
        // colour.
        int[] tabs = {R.id.ll_home_homepage, R.id.ll_home_looking_car, R.id.ll_home_mine};
        int[] labels = {R.id.tv_home_homepage, R.id.tv_home_lookingCar, R.id.tv_home_mine};
        for (int i : new int[]{1, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 3; j++) {
                int colour = ((TextView) main.findViewById(labels[j])).getCurrentTextColor();
                assertEquals(main.getColor(i == j ? R.color.authorization_text_bg : R.color.no_authorization_text_bg), colour);
            }
        }
    }

    @Test
    public void unreadMessagesShowTheAnimatedIconThatOpensTheMessages() {
        // Without a login the still icon shows and the animated one is hidden. After user 1 logs
        // in it is the reverse, and the animated icon opens the messages.
        ViewGroup icons = messageIcons(open(MainActivity.class, null));
        assertEquals(View.VISIBLE, icons.findViewById(R.id.iv_msg).getVisibility());
        assertEquals(View.GONE, icons.findViewById(R.id.gv_msg).getVisibility());

        login(1);
        MainActivity main = open(MainActivity.class, null);
        icons = messageIcons(main);
        assertEquals(View.GONE, icons.findViewById(R.id.iv_msg).getVisibility());
        icons.findViewById(R.id.gv_msg).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOffersTheUpdateForcedWhenVersionTypeIs1() {
        login(2);
        // The systemType 1 row is the version record the main screen reads on open. As seeded, it
        // offers no update.
        JsonObject apk = s.store.find("apkVersions", "systemType", "1");
        open(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());

        // A higher version with no versionType gives a dismissable dialog with a later button.
        // Setting versionType to 1 hides that button and makes back keep the dialog open.
        apk.addProperty("version", "1.0.1");
        apk.addProperty("msg", "修复已知问题");
        open(MainActivity.class, null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(find(update, "发现新版本 V1.0.1"));
        assertNotNull(find(update, "修复已知问题"));
        assertEquals(View.VISIBLE, find(update, "以后再说").getVisibility());
        find(update, "以后再说").performClick();
        assertFalse(update.isShowing());

        apk.addProperty("version", "1.1.0");
        apk.addProperty("versionType", 1);
        open(MainActivity.class, null);
        update = ShadowDialog.getLatestDialog();
        assertNotNull(find(update, "发现新版本 V1.1.0"));
        assertEquals(View.GONE, find(update, "以后再说").getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    @Test
    public void anOlderServerVersionOffersNoUpdate() {
        login(2);
        s.store.find("apkVersions", "systemType", "1").addProperty("version", "0.9.9");
        open(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionPartsAreComparedAsNumbers() {
        login(2);
        // Editing Robolectric's mutable PackageInfo changes the versionName the app reads as
        // installed.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "1.10.0";
        // The first parts decide both cases: installed 1.10.0 against 2.0.0 gives 1 < 2, so an
        // update is offered. Reversed, 2 > 1 and nothing is offered.
        s.store.find("apkVersions", "systemType", "1").addProperty("version", "2.0.0");
        open(MainActivity.class, null);
        assertNotNull(find(ShadowDialog.getLatestDialog(), "发现新版本 V2.0.0"));

        // Clearing the recorded dialogs lets the null check see only what the next open shows.
        ShadowDialog.reset();
        installed.versionName = "2.0.0";
        s.store.find("apkVersions", "systemType", "1").addProperty("version", "1.10.0");
        open(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPicturesConfiguredStillCountsDownToMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SpUtil.getInstance().savaBoolean("isTcp", true);
        SpUtil.getInstance().savaBoolean("isInstall", true);
        // An empty first-picture list and no type-1 row still let the countdown reach MainActivity
        // within 4 s.
        s.store.find("pictures", "type", "2").add("firstPicture", new JsonArray());
        s.store.remove("pictures", "type", "1");
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        later(4000);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsTheNoticeUntilItsEndTime() {
        login(2);
        JsonObject sw = s.store.one("systemSwitch");
        sw.addProperty("upgradeStatus", 1);
        // An end time 90 s ahead makes the remaining time start at 1 minute. The notice ignores
        // back and closes once 91 s of looper time pass.
        sw.addProperty("endSwitch", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 90000)));
        open(MainActivity.class, null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("系统升级维护中", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_endTime)).getText().toString().startsWith("预计：1分"));
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        later(91000);
        assertFalse(notice.isShowing());
    }

    @Test
    public void aSecondMaintenanceNoticeClosesAtItsOwnEndTime() {
        login(2);
        JsonObject sw = s.store.one("systemSwitch");
        sw.addProperty("upgradeStatus", 1);
        // The first notice ends in 30 s. The second opens after the end time is moved to 90 s.
        // After 31 s only the first has closed and after 91 s both have, so each notice keeps its
        // own end time.
        sw.addProperty("endSwitch", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30000)));
        open(MainActivity.class, null);
        Dialog first = ShadowDialog.getLatestDialog();
        sw.addProperty("endSwitch", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 90000)));
        open(MainActivity.class, null);
        Dialog second = ShadowDialog.getLatestDialog();
        later(31000);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        later(60000);
        assertFalse(second.isShowing());
    }

    @Test
    public void aMaintenanceEndTimeAlreadyPassedShowsNothing() {
        login(2);
        JsonObject sw = s.store.one("systemSwitch");
        sw.addProperty("upgradeStatus", 1);
        // An end time already past shows nothing, even with upgradeStatus 1.
        sw.addProperty("endSwitch", "2020-01-01 00:00:00");
        open(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anExpiredLoginAsksToLogInAgainOrExits() {
        // With this token the main screen shows the expired-login dialog and clears the stored
        // token. Logging in again starts LoginActivity and finishes the main screen.
        SpUtil.getInstance().savaString("token", "expired");
        MainActivity main = open(MainActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "您的登录信息已过期，请重新登录！"));
        assertEquals("", SpUtil.getInstance().getString("token"));
        find(dialog, "重新登录").performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = open(MainActivity.class, null);
        // Other apps' broadcasts do not reach the receiver: it is registered not exported.
        boolean seen = false;
        // The MainActivity.MyReceiver registration must carry RECEIVER_NOT_EXPORTED. seen makes
        // sure that registration was found at all.
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (r.broadcastReceiver instanceof MainActivity.MyReceiver) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, r.flags & Context.RECEIVER_NOT_EXPORTED);
                seen = true;
            }
        }
        assertTrue(seen);
        // A login broadcast sent inside the app shows the dialog again once the looper idles, and
        // its exit button finishes the main screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("login"));
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog(), "退出").performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = open(MainActivity.class, null);
        // The first back press only toasts. A second one right after finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The main screen's own message icons (the looking-car tab has views with the same ids). */
    private static ViewGroup messageIcons(Activity main) {
        // Takes the last child of the layout root. This relies on the icon group being the last
        // child in the main layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private static void later(long millis) {
        // Advances the main looper's clock by the given time, running due tasks; the countdowns,
        // dialogs and maintenance timers in these tests move this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view in the dialog that shows this text. */
    private static View find(Dialog dialog, String text) {
        // Searches the dialog's whole decor view, so titles, messages and buttons are all found by
        // their text.
        return StandIn.find(dialog.getWindow().getDecorView(), text);
    }
}
