/*
 * Drives WebViewActivity and its JavaScript bridge under Robolectric against a server started
 * fresh for each test, then checks three things: what the activity loads into the WebView, which
 * screens it starts, and what the server records. Activities are opened through open(), which
 * keeps their controllers so tearDown can finish them before the server stops. StandIn.await()
 * lets pending requests be answered before assertions. Callbacks into the page are read as the
 * last "javascript:" URL the shadow WebView was given. Repeat calls of one bridge method go
 * through later() to clear the fast-click guard.
 */
package com.ss.kuxiao.application.web;

import static com.ss.kuxiao.application.StandIn.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.CooperationActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.MapActivity;
import com.ss.kuxiao.application.activity.ShippingAddressActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * Tests read s.url() for the server's host and s.store for the files, orders and users it
     * recorded.
     */
    private StandInServer s;
    /**
     * Every controller from open(), kept so that no activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        // Activities are paused, stopped and destroyed in the order they were opened, and only
        // then is the server stopped.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        StandIn.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // registered before waiting, so tearDown still finishes it if the wait fails.
        ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
        opened.add(a);
        // Requests the activity sent while starting up are answered before the caller looks at the
        // screen.
        StandIn.await();
        return a;
    }

    private ActivityController<WebViewActivity> page(String url, String back, boolean type) {
        // "back" set to "backMain" makes leaving the page start MainActivity, and "type" true
        // swaps the title bar for the immersive header, as the first test shows.
        return open(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("back", back).putExtra("type", type));
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    /** The object the activity offers the page as "android". */
    private static WebViewActivity.JsInteration bridge(Activity a) {
        // Gives null when the activity registered no "android" interface, which is how the tests
        // see that a page was opened without the bridge.
        return (WebViewActivity.JsInteration) shadowOf(web(a)).getJavascriptInterface("android");
    }

    private static String loaded(Activity a) {
        // Covers both the page URL and any later "javascript:" call, because both arrive through
        // loadUrl.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static Intent started(Activity a) {
        // Robolectric hands out each started intent once, so repeated calls walk the queue and
        // give null when it is empty.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Alipay pays on its own thread: waits for the unpaid answer to reach the screen. */
    private static void awaitAlipay() {
        StandIn.await();
        // Polls for up to 10 s. Thread.yield lets the payment thread run, and idling the main
        // looper runs the toast it posts. The assertion fails with "no Alipay answer" once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!"支付失败:订单支付失败".equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("no Alipay answer", System.currentTimeMillis() < end);
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Past the fast-click window, for a second call of the same bridge method. */
    private static void later() {
        // Idling moves Robolectric's clock, so one millisecond more than the window is enough for
        // the guard to let the next call through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.FAST_CLICK_MILLIS + 1));
    }

    /** A bridge call as the page makes it: on the WebView's own thread; then the screen catches up. */
    private static void fromPage(Runnable call) throws Exception {
        // get() blocks until the call returns and rethrows any failure from it. Idling afterwards
        // runs whatever the call posted to the main thread.
        ExecutorService bridgeThread = Executors.newSingleThreadExecutor();
        bridgeThread.submit(call).get();
        bridgeThread.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a file input with this accept type hands the WebView. */
    private static WebChromeClient.FileChooserParams accept(String type) {
        // Only getMode and getAcceptTypes carry information; the rest return nothing.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Picks 从相册选择 in the photo dialog and returns the request code of what opened. */
    private static int pickAlbum(Activity a) {
        // Index 1 is the second item of the dialog's list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        return shadowOf(a).getNextStartedActivityForResult().requestCode;
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // The file goes in the app's cache directory so that a file Uri to it can be read back; an
        // existing file of that name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void showsThePageTitleColourHistoryAndBackMain() {
        ActivityController<WebViewActivity> c = page(UrlUtil.H5_SJZX, "backMain", false);
        WebViewActivity a = c.get();
        WebView web = web(a);
        // The shadow WebView does not fetch pages, so the title callback below is invoked by hand.
        assertEquals(UrlUtil.H5_SJZX, loaded(a));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "数据中心");
        assertEquals("数据中心", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The normal title bar is painted lan_bg.
        assertEquals(a.getResources().getColor(R.color.lan_bg), ((ColorDrawable) a.findViewById(R.id.rl_show).getBackground()).getColor());

        // The page went one step on: back returns in the page, then to MainActivity.
        shadowOf(web).pushEntryToHistory(UrlUtil.H5_SJZX);
        // Two history entries mean the first back press can go back inside the page. The shadow's
        // goBack then moves one entry back, so the second press finds no history and leaves.
        shadowOf(web).pushEntryToHistory(UrlUtil.H5_SJZX + "detail.html");
        a.findViewById(R.id.iv_img).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_img).performClick();
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        // "type": the immersive header instead of the title bar, coloured by the title.
        WebViewActivity b = page(UrlUtil.H5_ZJ, null, true).get();
        // With type true the title bar is hidden and the immersive header is shown instead.
        assertEquals(View.GONE, b.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_jj).getVisibility());
        shadowOf(web(b)).pushEntryToHistory(UrlUtil.H5_ZJ);
        shadowOf(web(b)).getWebChromeClient().onReceivedTitle(web(b), "个人中心");
        // After this title the immersive header is painted lan.
        assertEquals(b.getResources().getColor(R.color.lan), ((ColorDrawable) b.findViewById(R.id.ll_jj).getBackground()).getColor());
    }

    @Test
    public void onlyTheBackKeyLeavesThePage() {
        WebViewActivity a = page(UrlUtil.H5_SC, "backMain", false).get();
        // Volume up is not handled as leaving: nothing finishes and nothing starts.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        assertNull(started(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeGivesStoredValuesAndOpensPagesAndScreens() {
        // login(1) returns the token the app stored, which is what the bridge must hand back to
        // the page.
        String token = login(1);
        SpUtil.getInstance().savaString("Location", "31.2304,121.4737");
        WebViewActivity a = page(UrlUtil.H5_HYLY, null, false).get();
        WebViewActivity.JsInteration js = bridge(a);
        assertEquals(token, js.getToken());
        assertEquals("31.2304,121.4737", js.getLocation());
        // savaVip and getVip round-trip through stored preferences.
        js.savaVip("2");
        assertEquals("2", js.getVip());
        // No visible effect; the call only has to complete.
        js.appShowJSLog("页面日志");
        js.closeH5Webview();
        // closeH5Webview is answered by calling appToJavascript with an empty string in the page.
        assertEquals("javascript:appToJavascript(\"\")", loaded(a));

        // A page link opens another WebViewActivity with the link as its "url" extra.
        js.jumpH5PageUrl(UrlUtil.H5_CLXQ + "?id=5");
        Intent next = started(a);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlUtil.H5_CLXQ + "?id=5", next.getStringExtra("url"));
        js.jumpPrimitivePage("商务合作");
        next = started(a);
        assertEquals(CooperationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("商务合作", next.getStringExtra("jumpType"));
        // Both calls go to jumpPrimitivePage, so the second would fall inside the fast-click
        // window without this wait.
        later();
        js.jumpPrimitivePage("收车地址");
        assertEquals(ShippingAddressActivity.class.getName(), started(a).getComponent().getClassName());

        // Unlike a back press with "backMain", closePage finishes the activity without starting
        // another screen.
        js.closePage();
        assertTrue(a.isFinishing());
        assertNull(started(a));
    }

    @Test
    public void chosenAddressAndMapPointGoBackIntoThePage() {
        login(2);
        // User 2's saved address is the first row the address list shows.
        ActivityController<WebViewActivity> c = page(UrlUtil.H5_DD, null, false);
        WebViewActivity a = c.get();
        bridge(a).jumpPrimitivePage("收车地址");
        Intent toList = started(a);
        // Pausing the page while the list is in front mirrors a real switch of screens. The chosen
        // address reaches the page only when it resumes.
        c.pause();
        ShippingAddressActivity list = open(ShippingAddressActivity.class, toList).get();
        RecyclerView rv = list.findViewById(R.id.rv_address);
        // A zero spec is UNSPECIFIED, and the tall layout makes sure row 0 has a view holder to
        // click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isFinishing());
        // The chosen row comes back as one comma-separated string in receivingAddress, and it
        // begins with the address id.
        c.resume();
        assertEquals("javascript:receivingAddress(\"1,王建国,13800000002,上海市,上海市,浦东新区,张江路88号测试车行\")", loaded(a));

        bridge(a).openMap();
        Intent toMap = started(a);
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        c.pause();
        MapActivity map = open(MapActivity.class, toMap).get();
        WebView mapWeb = map.findViewById(R.id.myWebView);
        // The map page reports the point by navigating to a callback URL with latng and a
        // percent-encoded addr parameter.
        shadowOf(mapWeb).getWebViewClient().shouldOverrideUrlLoading(mapWeb,
                "http://callback?latng=31.2304,121.4737&addr=%E4%B8%8A%E6%B5%B7%E5%B8%82%E6%B5%A6%E4%B8%9C%E6%96%B0%E5%8C%BA");
        c.resume();
        // latng arrives as "31.2304,121.4737", latitude first, but the page gets longitude first,
        // "121.4737,31.2304", followed by the decoded address.
        assertEquals("javascript:getLatitude(\"121.4737,31.2304,上海市浦东新区\")", loaded(a));
    }

    @Test
    public void photosAndVideosReachThePage() throws Exception {
        login(1);
        // With the camera already granted, getCamera shows the photo dialog instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity a = page(UrlUtil.H5_XSCL, null, false).get();
        ShadowActivity sa = shadowOf(a);

        // Gallery photo: Base64 into upload().
        bridge(a).getCamera();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        // Request code 2 is the gallery pick.
        assertEquals(2, pick.requestCode);
        File photo = new File(a.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 20 x 10 PNG is written so the activity can decode the picked image before
            // encoding it.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Only the shape is checked: a single Base64 string passed to upload.
        assertTrue(loaded(a).matches("javascript:upload\\(\"[A-Za-z0-9+/=]+\"\\)"));

        // Video from the album: uploaded, its address into getuploadAppVideo().
        bridge(a).uploadAppVideo();
        ShadowActivity.IntentForResult video = sa.getNextStartedActivityForResult();
        // Request code 6 is the video album; no dialog comes first.
        assertEquals(6, video.requestCode);
        byte[] clip = "ftyp-mp4-clip".getBytes();
        sa.receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip.mp4", clip))));
        // The upload goes to the server, and its answer is needed before the page callback
        // appears.
        StandIn.await();
        String url = loaded(a).replaceAll("javascript:getuploadAppVideo\\(\"(.*)\"\\)", "$1");
        assertTrue(url, url.startsWith("/profile/upload/"));
        // The server keeps files under "/api" plus the address given to the page, with the bytes
        // unchanged.
        assertEquals(new String(clip), new String(s.store.files.get("/api" + url)));

        // An image the page sends as Base64: uploaded, its address into getAppUploadImage().
        byte[] img = Files.readAllBytes(photo.toPath());
        // The page sends a data URL, and the prefix before the Base64 part has to be accepted.
        bridge(a).appUploadImage("data:image/png;base64," + Base64.encodeToString(img, Base64.NO_WRAP));
        StandIn.await();
        url = loaded(a).replaceAll("javascript:getAppUploadImage\\(\"(.*)\"\\)", "$1");
        assertTrue(url, url.endsWith(".png"));
        // Only the size is compared; the stored name keeps the PNG extension.
        assertEquals(img.length, s.store.files.get("/api" + url).length);
    }

    @Test
    public void fileChooserPermissionAnswerReachesTheStoredCallback() throws Exception {
        ActivityController<WebViewActivity> c = page(UrlUtil.H5_XSCL, null, false);
        WebViewActivity a = c.get();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/camera"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Without the camera permission the chooser only asks for it. Robolectric records that
        // request as an activity started for result with code 115, and nothing else is started.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), null, params);
        assertEquals(115, shadowOf(a).getNextStartedActivityForResult().requestCode); // the permission request
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // isPermission is private, so it is read through reflection to see that the permission
        // answer set it.
        Field granted = WebViewActivity.class.getDeclaredField("isPermission");
        granted.setAccessible(true);
        assertFalse(granted.getBoolean(a));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is both given to the shadow application and passed to the activity's callback,
        // as the system would do.
        a.onRequestPermissionsResult(115, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.getBoolean(a));
        // Now the page's camera request opens the camera.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), null, params);
        // Once the flag is set, the same camera request opens the camera with request code 1.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void paymentsCreateUnpaidOrdersAndThePageHearsFail() {
        login(1);
        ActivityController<WebViewActivity> c = page(UrlUtil.H5_HYLY, null, false);
        WebViewActivity a = c.get();
        WebViewActivity.JsInteration js = bridge(a);

        // VIP level 2 by Alipay becomes the order for /api/front/ali/buyVip at 1999. Level 3 by
        // WeChat further down becomes /api/front/pay/buyVip at 4999.
        js.payment("2", "alipay");
        awaitAlipay();
        assertEquals("javascript:vipPay(\"fail\")", loaded(a));

        later();
        // Both calls go to payment, hence the wait before this one.
        js.payment("3", "wechat");
        StandIn.await();
        // The cashier_desk key records which screen is waiting for WeChat's answer; the event
        // posted below carries the same value.
        assertEquals("cashier_desk_vip", SpUtil.getInstance().getString("cashier_desk"));
        // WeChat's answer arrives as the event WXPayEntryActivity posts while the page waits.
        js.closeH5Webview(); // the page refreshed: its last call is no longer vipPay
        // The event is posted while the page is paused. The toast shows at once, but the page is
        // only called once it resumes.
        c.pause();
        EventBus.getDefault().post(new MessageEvent("fail", "cashier_desk_vip"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        c.resume();
        assertEquals("javascript:vipPay(\"fail\")", loaded(a));

        // Shop and sale payments pass the amount through unchanged: 99.00 by Alipay and 5000 by
        // WeChat.
        js.paymentType("alipay", "积分商城支付", "99.00", "12");
        awaitAlipay();
        later();
        js.paymentType("wechat", "特卖会支付", "5000", "7");
        StandIn.await();
        // The first argument, 3000, becomes the amount of the bid order.
        js.marketSalePay("3000", "120000", "1", "3", "2", "121000", "5");
        StandIn.await();

        String[][] want = {{"/api/front/ali/buyVip", "alipay", "1999"}, {"/api/front/pay/buyVip", "wechat", "4999"},
                {"/api/front/pay/buyGoods", "alipay", "99.00"}, {"/api/front/sale/saleCarOrder", "wechat", "5000"},
                {"/api/front/meeting/addBidRecord", "wechat", "3000"}};
        // Orders are expected in the order they were made, each with its path, channel and amount,
        // and all of them unpaid.
        assertEquals(want.length, s.store.table("payOrders").size());
        for (int i = 0; i < want.length; i++) {
            JsonObject o = s.store.table("payOrders").get(i).getAsJsonObject();
            assertEquals(want[i][0], o.get("path").getAsString());
            assertEquals(want[i][1], o.get("channel").getAsString());
            assertEquals(want[i][2], o.get("amount").getAsString());
            assertEquals("unpaid", o.get("status").getAsString());
        }
        // User 1's vip reads 1 after every payment, not any of the levels that were bought.
        assertEquals(1, s.store.find("users", "userId", "1").get("vip").getAsInt());
    }

    @Test
    public void shareAndDialWithoutWeChat() {
        login(1);
        WebViewActivity a = page(UrlUtil.H5_PPLIST, null, false).get();
        WebViewActivity.JsInteration js = bridge(a);
        // The car data as JSON opens the share popup.
        js.getCarListData("{\"brandStyle\":\"宝马 5系 2021款\",\"brandPhotoUrl\":\"" + s.url()
                + "/api/profile/car/5.png\",\"h5DetailUrl\":\"" + UrlUtil.H5_CLXQ + "?id=5\"}");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The WeChat item closes the popup and, with no WeChat client present, shows the install
        // message instead of sharing.
        share.getContentView().findViewById(R.id.ll_wx).performClick();
        assertFalse(share.isShowing());
        assertEquals("请安装微信客户端后使用分享功能", ShadowToast.getTextOfLatestToast());

        js.makeTelCall("13800000002");
        Intent dial = started(a);
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void onlyTheAppsOwnPagesUseTheBridge() {
        WebViewActivity a = page(UrlUtil.H5_CLXQ + "?id=5", null, false).get();
        WebView web = web(a);
        assertNotNull(bridge(a));
        // Pages holding the bridge may not load plain-HTTP content inside HTTPS.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load the URL itself, here for the app's pages and the server's
        // own host.
        assertFalse(client.shouldOverrideUrlLoading(web, UrlUtil.H5_DD));
        assertFalse(client.shouldOverrideUrlLoading(web, s.url() + "/h5/index.html"));
        // A link out of the app's hosts is not followed in the page that holds the bridge.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://admin.vendor.example/"));

        // An outside page the app opens (the agreement) is shown, without the bridge.
        String agreement = "https://portal.example/h5/pages/common/agreement?type=6";
        WebViewActivity outside = page(agreement, null, false).get();
        assertEquals(agreement, loaded(outside));
        assertNull(bridge(outside));
        // A page on the server's host is given the bridge.
        assertNotNull(bridge(page(s.url() + "/h5/index.html", null, false).get()));
    }

    @Test
    public void bridgeCallsFromThePageThreadReachTheScreen() throws Exception {
        // The camera is granted so that getCamera goes straight to the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity a = page(UrlUtil.H5_PPLIST, null, false).get();
        WebViewActivity.JsInteration js = bridge(a);
        fromPage(js::closeH5Webview);
        // Each call runs on a separate thread and has its effect on the screen once the main
        // looper is idled.
        assertEquals("javascript:appToJavascript(\"\")", loaded(a));
        fromPage(() -> js.getCarListData("{\"brandStyle\":\"宝马 5系 2021款\",\"h5DetailUrl\":\"" + UrlUtil.H5_CLXQ + "?id=5\"}"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        fromPage(js::getCamera);
        assertEquals(2, pickAlbum(a));
    }

    @Test
    public void fileInputsOpenAPickerAndAlertsAreAnswered() {
        WebViewActivity a = page(UrlUtil.H5_XSCL, null, false).get();
        WebView web = web(a);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // The first photo input asks for the permission; once it is granted, the photo dialog opens.
        assertTrue(chrome.onShowFileChooser(web, answers::add, accept("image/*")));
        assertEquals(115, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(115, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(2, pickAlbum(a));
        // The input was answered, so the page's next input (a video) opens the video album.
        assertTrue(chrome.onShowFileChooser(web, answers::add, accept("video/*")));
        // Request code 6 is the video album, the same one uploadAppVideo opens.
        assertEquals(6, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(2, answers.size());

        boolean[] answered = {false};
        // onJsAlert returns true and confirms the JsResult itself, so the page is not left waiting
        // on the alert.
        assertTrue(chrome.onJsAlert(web, UrlUtil.H5_XSCL, "保存成功", new JsResult(r -> answered[0] = true)));
        assertTrue(answered[0]);
    }
}
