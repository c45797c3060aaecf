/*
 * Tests the Mine tab of MainActivity and the pages it leads to, under Robolectric, against a
 * StandIn server started per test and a Gallery provider registered under the MediaStore
 * authority. openMine signs a user in, builds MainActivity, switches to the Mine tab and keeps the
 * MineFragment's view. It then clears the starts recorded so far, so that tap and next only see
 * what later clicks start. The menu grids are read through their adapters as MeMenuItem entries,
 * and tap clicks an entry by its label and returns the started Intent or null. The tests compare
 * these against counts taken from the server's store and URLs from UrlUtil, then follow the
 * settings, profile, share, help and cooperation pages.
 */
package com.ss.kuxiao.application.mine;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.CoolSellActivity;
import com.ss.kuxiao.application.activity.CooperationActivity;
import com.ss.kuxiao.application.activity.HelpActivity;
import com.ss.kuxiao.application.activity.HelpDetailsActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.ModificationPasswordActivity;
import com.ss.kuxiao.application.activity.MyMessageActivity;
import com.ss.kuxiao.application.activity.MySettingActivity;
import com.ss.kuxiao.application.activity.ShareActivity;
import com.ss.kuxiao.application.activity.ShippingAddressActivity;
import com.ss.kuxiao.application.activity.StaffManagementActivity;
import com.ss.kuxiao.application.activity.TeamActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.fragment.MineFragment;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.MeMenuItem;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Server handle. Some tests change the store before openMine, such as a user's vip or the
     * systemSwitch, and others read uploaded files and users from it afterwards.
     */
    private StandInServer s;
    /**
     * Controller for the MainActivity opened by openMine. The lapsed-membership test pauses and
     * resumes the screen through it.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;
    /**
     * Root view of the MineFragment found by openMine. It stays null if no MineFragment is
     * attached, and every grid lookup then fails.
     */
    private View mine;

    /** Stand-in for the device's media store (the gallery). */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every insert: the first row gets id 1, the next 2, and so on.
         */
        private static int next = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Each new row is kept in memory, written and read through streams registered for its Uri. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's Uri appends the counter to the table Uri. Bytes written to the row's
            // output stream collect in the buffer. Each read opens a fresh ByteArrayInputStream
            // over a copy of what has been written so far, so a picture saved and then read back
            // round-trips.
            Uri row = ContentUris.withAppendedId(uri, next++);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, bytes);
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> new ByteArrayInputStream(bytes.toByteArray()));
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Reports image/jpeg for any Uri asked about.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries get null instead of a cursor.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes report one row affected without changing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }
    }

    @Before
    public void setUp() {
        s = StandIn.start();
        // Registers Gallery for the MediaStore authority, so content resolver calls on MediaStore
        // Uris during the tests reach its in-memory rows.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Logs the user in as LoginActivity does, opens the main screen and taps the Mine tab. */
    private void openMine(int userId) {
        login(userId);
        // setup takes the activity through create, start and resume. StandIn.await follows both
        // the launch and the tab tap, so that the requests each step sends can complete.
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
        StandIn.await();
        main.findViewById(R.id.ll_home_mine).performClick();
        StandIn.await();
        // The fragment is found by type among all attached fragments, so the position of the Mine
        // tab does not matter here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        // Starts recorded while opening are dropped, so the first next(main) returns only what a
        // later click started.
        shadowOf(main).clearNextStartedActivities();
    }

    private static Intent next(Activity activity) {
        // Returns and consumes the next recorded start, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads the entries from the grid's adapter, so every entry counts even if no cell has been
     * laid out.
     */
    private List<MeMenuItem> grid(int id) {
        GridView gv = mine.findViewById(id);
        List<MeMenuItem> items = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            items.add((MeMenuItem) gv.getAdapter().getItem(i));
        }
        return items;
    }

    private String entries(int id) {
        StringBuilder b = new StringBuilder();
        for (MeMenuItem m : grid(id)) {
            // Each entry renders as label:count, then + if clickable or - if not, joined by
            // spaces. For example, an unclickable 销售订单 with 1 and a clickable 采购订单 with 2 give
            // 销售订单:1- 采购订单:2+.
            b.append(m.getTv_name()).append(':').append(m.getTv_num()).append(m.isClick() ? "+" : "-").append(' ');
        }
        return b.toString().trim();
    }

    /** Taps the entry with this label and returns the screen it started (or null). */
    private Intent tap(int gridId, String label) {
        // Clicks every entry whose label matches, by adapter position. With no match nothing is
        // clicked, and the result is whatever start is recorded next, normally null.
        GridView gv = mine.findViewById(gridId);
        List<MeMenuItem> items = grid(gridId);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTv_name().equals(label)) {
                gv.performItemClick(null, i, i);
            }
        }
        return next(main);
    }

    private static String url(Intent intent) {
        // Asserts that the Intent targets WebViewActivity before returning its url extra.
        assertEquals(WebViewActivity.class.getName(), cls(intent));
        return intent.getStringExtra("url");
    }

    /**
     * Asserts the Intent's target class, then opens that activity with the Intent through
     * StandIn.open.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), cls(intent));
        return open(type, intent);
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // The list is measured and laid out at 1080 by 1920 first, so view holders exist for
        // visible positions. A position outside the laid-out area gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void mineHeaderCompanyNameAndCountsForAGoldMember() {
        openMine(2);
        // For user 2, the header shows the 黄金 tier, the member id and the company name, and SpUtil
        // keeps the company under the corporate key.
        assertEquals("V黄金会员", text(mine, R.id.tv_member));
        assertEquals("会员ID：2", text(mine, R.id.tv_vipId));
        assertEquals("测试车行", text(mine, R.id.tv_name));
        assertTrue(SpUtil.getInstance().getString("corporate").contains("测试车行"));
        // Counted from the store: user 2 sold 1 order, bought 2 (1 done), has 2/1/0/1 contracts.
        assertEquals("销售订单:1- 采购订单:2+", entries(R.id.gv_item1));
        assertEquals("车辆合同:2+ 融资合同:1+ 保险合同:0+ 物流合同:1+", entries(R.id.gv_item2));
        assertEquals("采购车辆:1+ 销售车辆:0-", entries(R.id.gv_item3));
        // A gold member gets a two-column vehicle grid, while the super tier below gets five
        // columns.
        assertEquals(2, ((GridView) mine.findViewById(R.id.gv_item3)).getNumColumns());
    }

    @Test
    public void ordinaryMemberKeepsGreyedEntriesAndIsRefusedTheDataCentre() {
        // For user 6, only the buying orders can be opened. The contract and data-centre taps
        // start nothing, and the data centre toasts that the user is not a company user.
        openMine(6);
        assertEquals("V普通会员", text(mine, R.id.tv_member));
        // A company staff member: the company name replaces the nickname.
        assertEquals("测试车行", text(mine, R.id.tv_name));
        // Counted from the store: user 6 bought 1 order; the contracts and vehicles stay locked.
        assertEquals("采购订单:1+", entries(R.id.gv_item1));
        assertEquals("车辆合同:0- 融资合同:0- 保险合同:0- 物流合同:0-", entries(R.id.gv_item2));
        assertEquals("采购车辆:0- 销售车辆:0-", entries(R.id.gv_item3));
        assertEquals(UrlUtil.H5_DD + "?userIdentity=buyer&orderType=0", url(tap(R.id.gv_item1, "采购订单")));
        assertNull(tap(R.id.gv_item2, "车辆合同"));
        assertNull(tap(R.id.gv_item4, "数据中心"));
        assertEquals("您还不是企业用户", ShadowToast.getTextOfLatestToast());
        // Staff management sends vip 1 to the scanner, which first asks for the camera.
        tap(R.id.gv_item4, "员工管理");
        // 员工管理 at this tier asks for the camera first, checked as the first permission in the last
        // permission request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void staffAndDataCentreWaitForTheUserWhenLoginCouldNotStoreIt() {
        // LoginActivity opens the main screen even when its user fetch failed: a token, no "user".
        login(2);
        // The saved user is blanked to an empty string while the login session itself stays in
        // place.
        SpUtil.getInstance().savaString("user", "");
        synchronized (s) { // holds the stand-in's replies back: the Mine tab's own fetch is still pending
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_home_mine).performClick();
            // Inside the block, the Mine tab's view is taken as fragment index 2, because the
            // tab's fetch has not returned. Both entries must start nothing until it has.
            mine = main.getSupportFragmentManager().getFragments().get(2).getView();
            shadowOf(main).clearNextStartedActivities();
            assertNull(tap(R.id.gv_item4, "员工管理"));
            assertNull(tap(R.id.gv_item4, "数据中心"));
        }
        StandIn.await();
        // Once the lock is released and StandIn.await lets the requests finish, the same two taps
        // open StaffManagementActivity and the H5_SJZX page.
        assertEquals(StaffManagementActivity.class.getName(), cls(tap(R.id.gv_item4, "员工管理")));
        assertEquals(UrlUtil.H5_SJZX, url(tap(R.id.gv_item4, "数据中心")));
    }

    @Test
    public void superMemberGetsTheListingEntriesAndTheSalesOrders() {
        // Raising user 2's vip to 3 before opening makes the header read the super tier. It also
        // unlocks 销售订单 and 销售车辆 and adds 待审核, 展示中 and 已下架, each of which opens its own web page.
        s.store.find("users", "userId", "2").addProperty("vip", 3);
        openMine(2);
        assertEquals("V超级会员", text(mine, R.id.tv_member));
        assertEquals("销售订单:1+ 采购订单:2+", entries(R.id.gv_item1));
        assertEquals("待审核:1+ 展示中:1+ 已下架:0+ 采购车辆:1+ 销售车辆:0+", entries(R.id.gv_item3));
        assertEquals(5, ((GridView) mine.findViewById(R.id.gv_item3)).getNumColumns());
        assertEquals(UrlUtil.H5_DD + "?userIdentity=seller&orderType=0", url(tap(R.id.gv_item1, "销售订单")));
        assertEquals(UrlUtil.H5_DSH, url(tap(R.id.gv_item3, "待审核")));
        assertEquals(UrlUtil.H5_ZSZ, url(tap(R.id.gv_item3, "展示中")));
        assertEquals(UrlUtil.H5_YXJ, url(tap(R.id.gv_item3, "已下架")));
        assertEquals(UrlUtil.H5_XSCL, url(tap(R.id.gv_item3, "销售车辆")));
    }

    @Test
    public void aSuperMembershipThatLapsedShowsTheGoldMenusOnReturn() {
        s.store.find("users", "userId", "2").addProperty("vip", 3);
        openMine(2);
        // The looper is idled for 100 ms so the grid draws its cells. Child counts, unlike the
        // adapter counts used by entries, need that layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, ((GridView) mine.findViewById(R.id.gv_item3)).getChildCount());
        // After vip drops to 2, pausing and resuming the host makes the tab read the user again.
        // The grid then draws two gold entries in two columns, and the header shows the 黄金 tier.
        s.store.find("users", "userId", "2").addProperty("vip", 2);
        host.pause().resume();
        StandIn.await();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((GridView) mine.findViewById(R.id.gv_item3)).getChildCount());
        assertEquals("V黄金会员", text(mine, R.id.tv_member));
        assertEquals("采购车辆:1+ 销售车辆:0-", entries(R.id.gv_item3));
        assertEquals(2, ((GridView) mine.findViewById(R.id.gv_item3)).getNumColumns());
    }

    @Test
    public void eachMenuEntryAndHeaderShortcutOpensItsPage() {
        openMine(2);
        // For user 2, 销售订单 and 销售车辆 are greyed out and start nothing, and 在线客服 also starts
        // nothing. Every other entry opens its page or web URL, and 积分商城 also carries the boolean
        // type extra set to true.
        assertNull(tap(R.id.gv_item1, "销售订单"));
        assertEquals(UrlUtil.H5_DD + "?userIdentity=buyer&orderType=0", url(tap(R.id.gv_item1, "采购订单")));
        assertEquals(UrlUtil.H5_CLHT, url(tap(R.id.gv_item2, "车辆合同")));
        assertEquals(UrlUtil.H5_RZHT, url(tap(R.id.gv_item2, "融资合同")));
        assertEquals(UrlUtil.H5_BXHT, url(tap(R.id.gv_item2, "保险合同")));
        assertEquals(UrlUtil.H5_WLHT, url(tap(R.id.gv_item2, "物流合同")));
        assertEquals(UrlUtil.H5_CGCL, url(tap(R.id.gv_item3, "采购车辆")));
        assertNull(tap(R.id.gv_item3, "销售车辆"));
        assertNull(tap(R.id.gv_item4, "在线客服"));
        assertEquals(HelpActivity.class.getName(), cls(tap(R.id.gv_item4, "帮助中心")));
        assertEquals(StaffManagementActivity.class.getName(), cls(tap(R.id.gv_item4, "员工管理")));
        assertEquals(UrlUtil.H5_RZZX, url(tap(R.id.gv_item4, "认证中心")));
        assertEquals(TeamActivity.class.getName(), cls(tap(R.id.gv_item4, "团队管理")));
        assertEquals(CooperationActivity.class.getName(), cls(tap(R.id.gv_item4, "商务合作")));
        assertEquals(UrlUtil.H5_SJZX, url(tap(R.id.gv_item4, "数据中心")));
        Intent mall = tap(R.id.gv_item4, "积分商城");
        assertEquals(UrlUtil.H5_JFSC, url(mall));
        assertTrue(mall.getBooleanExtra("type", false));

        // The header shortcuts open settings, the H5_HYLY member page, share, and the H5_SC and
        // H5_ZJ pages.
        mine.findViewById(R.id.iv_setting).performClick();
        assertEquals(MySettingActivity.class.getName(), cls(next(main)));
        mine.findViewById(R.id.ll_member).performClick();
        assertEquals(UrlUtil.H5_HYLY, url(next(main)));
        mine.findViewById(R.id.ll_share).performClick();
        assertEquals(ShareActivity.class.getName(), cls(next(main)));
        mine.findViewById(R.id.ll_collect).performClick();
        assertEquals(UrlUtil.H5_SC, url(next(main)));
        mine.findViewById(R.id.ll_footprint).performClick();
        assertEquals(UrlUtil.H5_ZJ, url(next(main)));
    }

    @Test
    public void reviewModeHidesTheMembershipBlockAndShortensTheTools() {
        // With verifyStatus set to 1 on the store's systemSwitch, the membership block and member
        // id are hidden. Six tool entries remain, each shown with count 0 and not clickable.
        s.store.one("systemSwitch").addProperty("verifyStatus", 1);
        openMine(2);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_member).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_vipId).getVisibility());
        assertEquals("在线客服:0- 员工管理:0- 认证中心:0- 商务合作:0- 数据中心:0- 积分商城:0-", entries(R.id.gv_item4));
    }

    @Test
    public void settingsRowsOpenProfilePasswordAddressesAndAbout() {
        openMine(2);
        mine.findViewById(R.id.iv_setting).performClick();
        // Settings rows 0 to 3 open, in order: the profile with the user as a serializable extra,
        // password change with the user's phone, shipping addresses, and the about page with its
        // business phone text.
        MySettingActivity settings = start(MySettingActivity.class, next(main));
        RecyclerView rv = settings.findViewById(R.id.rv_setting);
        row(rv, 0).itemView.performClick();
        Intent profile = next(settings);
        assertEquals(MyMessageActivity.class.getName(), cls(profile));
        assertNotNull(profile.getSerializableExtra("user"));
        row(rv, 1).itemView.performClick();
        Intent password = next(settings);
        assertEquals(ModificationPasswordActivity.class.getName(), cls(password));
        assertEquals("13800000002", password.getStringExtra("phone"));
        row(rv, 2).itemView.performClick();
        assertEquals(ShippingAddressActivity.class.getName(), cls(next(settings)));
        row(rv, 3).itemView.performClick();
        CoolSellActivity about = start(CoolSellActivity.class, next(settings));
        assertTrue(text(about, R.id.tv_content).contains("商务合作电话：400-800-1234"));
    }

    @Test
    public void profileShowsTheUserAndAGalleryPictureBecomesTheAvatar() throws Exception {
        openMine(2);
        mine.findViewById(R.id.iv_setting).performClick();
        MySettingActivity settings = start(MySettingActivity.class, next(main));
        row(settings.findViewById(R.id.rv_setting), 0).itemView.performClick();
        MyMessageActivity profile = start(MyMessageActivity.class, next(settings));
        // The profile shows user 2's name, phone, vip number and tier name.
        assertEquals("黄金会员", text(profile, R.id.tv_name));
        assertEquals("13800000002", text(profile, R.id.tv_phone));
        assertEquals("2", text(profile, R.id.tv_vip));
        assertEquals("黄金会员", text(profile, R.id.tv_vipType));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.iv_hare).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Chooser item 1 is the gallery, which must start an ACTION_PICK Intent.
        shadowOf(choice).clickOnItem(1);
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back a picture the way the platform does: a Uri in the result's data.
        File photo = new File(profile.getCacheDir(), "picked.png");
        // A 64 by 48 bitmap filled with one colour is saved as a PNG in the cache directory and
        // returned as the pick result.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.await();

        // After the upload, user 2's stored avatar path starts with /profile/upload/. The server
        // must hold a non-empty file under /api plus that path, and the saved user JSON must
        // contain the path.
        String avatar = s.store.find("users", "userId", "2").get("avatar").getAsString();
        assertTrue(avatar.startsWith("/profile/upload/"));
        assertTrue(s.store.files.get("/api" + avatar).length > 0);
        assertTrue(SpUtil.getInstance().getString("user").contains(avatar));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDrawsTheLinkAsAQrCodeSavesItAndNeedsWeChat() throws Exception {
        openMine(2);
        mine.findViewById(R.id.ll_share).performClick();
        ShareActivity share = start(ShareActivity.class, next(main));
        // The looper is idled in 100 ms steps until the QR ImageView has a drawable or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (((ImageView) share.findViewById(R.id.iv_qr)).getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are passed to ZXing's QRCodeReader, and the decoded text must
        // be the invite link carrying user 2's id.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://admin.vendor.example/register/?inviteId=2", link);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the storage permissions granted, tapping ll_save must toast 保存成功.
        share.findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Same view id as the Mine tab's share shortcut: a user taps again after more than a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.FAST_CLICK_MILLIS));
        // Idling for FAST_CLICK_MILLIS first moves the clock past the fast-click window, so this
        // tap on ll_share is not dropped as a repeat.
        share.findViewById(R.id.ll_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing ll_wx in the share popup must toast that the messaging client has to be
        // installed first.
        popup.findViewById(R.id.ll_wx).performClick();
        assertEquals("请安装微信客户端后使用分享功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpCentreGroupsExpandAndAnAnswerShowsAsHtml() {
        openMine(2);
        HelpActivity help = start(HelpActivity.class, tap(R.id.gv_item4, "帮助中心"));
        RecyclerView rv = help.findViewById(R.id.rl_list);
        // The help list opens with its first group expanded and the second collapsed. Clicking the
        // second group's ll_01 expands it.
        RecyclerView.ViewHolder first = row(rv, 0);
        assertEquals("账号与登录", text(first.itemView, R.id.tv_name));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.rl_item).getVisibility());
        RecyclerView.ViewHolder second = row(rv, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.rl_item).getVisibility());
        second.itemView.findViewById(R.id.ll_01).performClick();
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.rl_item).getVisibility());

        // Row 1 of the first group's inner list opens HelpDetailsActivity with the question as its
        // title. The answer's rendered text is compared after trimming.
        row(first.itemView.findViewById(R.id.rv_item), 1).itemView.performClick();
        Intent details = next(help);
        assertEquals("如何更换头像？", details.getStringExtra("title"));
        HelpDetailsActivity answer = start(HelpDetailsActivity.class, details);
        assertEquals("如何更换头像？", text(answer, R.id.tv_title2));
        assertEquals("进入设置-个人信息，点击头像拍照或从相册选择。", text(answer, R.id.tv_content).trim());
    }

    @Test
    public void cooperationShowsTheContactTexts() {
        openMine(2);
        // The cooperation page must show its three phone numbers and the contact email, plus a
        // non-empty opportunities text.
        CooperationActivity co = start(CooperationActivity.class, tap(R.id.gv_item4, "商务合作"));
        assertEquals("400-800-1234", text(co, R.id.tv_csdh));
        assertEquals("400-800-5678", text(co, R.id.tv_jfdh));
        assertEquals("010-64000002", text(co, R.id.tv_cxdh));
        assertEquals("bd@cheha.example", text(co, R.id.tv_yxdh));
        assertFalse(text(co, R.id.tv_opportunities).isEmpty());
    }
}
