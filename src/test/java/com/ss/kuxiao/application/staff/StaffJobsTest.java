/*
 * Runs the staff-management, join-company and team screens under Robolectric against a server
 * started before each test and stopped after it. Each test seeds or edits the server's store
 * tables, logs in as a user id and opens an activity through the StandIn helpers. It then taps
 * views and asserts on both the rendered rows and the rows the server stored. Edits made before an
 * activity opens shape what it loads. The edit made after TeamActivity opens shows whether later
 * taps fetch again.
 */
package com.ss.kuxiao.application.staff;

import static com.ss.kuxiao.application.StandIn.list;
import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.tapAtOnce;
import static com.ss.kuxiao.application.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.CaptureActivity;
import com.ss.kuxiao.application.activity.JoinCompanyActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.StaffManagementActivity;
import com.ss.kuxiao.application.activity.TeamActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.fragment.MineFragment;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.MeMenuItem;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

    /**
     * Server handle whose store is read and mutated directly to set up and verify each case.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Scans staffApplies linearly and returns the first row with this userId, or null when none
     * exists. Callers chain .get() on it, so they rely on the application being present.
     */
    private JsonObject apply(int userId) {
        for (JsonElement e : s.store.table("staffApplies")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theStaffTabsListTheStaffByRoleWithTheQuotaLeft() throws Exception {
        login(2);
        StaffManagementActivity a = open(StaffManagementActivity.class, null);
        // The default tab lists 4 staff with 2 places left. The later test that sets staffQuota to
        // 3 brings the label down to 0.
        assertEquals(4, list(a, R.id.rv_staff).getAdapter().getItemCount());
        assertEquals("剩余名额：2", ((TextView) a.findViewById(R.id.tv_surplus)).getText().toString());

        // ll_show2 narrows the list to 3 of the 4 rows, and ll_show1 restores all 4.
        tapAtOnce(a.findViewById(R.id.ll_show2));
        RecyclerView rv = list(a, R.id.rv_staff);
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李销售 13800000003", text(first, R.id.tv_name));
        assertEquals("2026-03-02", text(first, R.id.tv_time));

        tapAtOnce(a.findViewById(R.id.ll_show1));
        assertEquals(4, list(a, R.id.rv_staff).getAdapter().getItemCount());
    }

    @Test
    public void applicationsAreApprovedOrRejected() throws Exception {
        // Adds a second pending application (status 0) from user 1 for role 4, so the applications
        // tab shows two rows. The seeded application from user 7 stays at position 0, so the pass
        // tap approves user 7 and the reject tap then hits user 1.
        JsonObject second = new JsonObject();
        second.addProperty("corporateId", 1);
        second.addProperty("userId", 1);
        second.addProperty("roleId", 4);
        second.addProperty("status", 0);
        second.addProperty("createTime", "2026-12-12 08:00:00");
        s.store.insert("staffApplies", "applyId", second);
        login(2);
        StaffManagementActivity a = open(StaffManagementActivity.class, null);
        tapAtOnce(a.findViewById(R.id.ll_show3));
        RecyclerView rv = list(a, R.id.rv_staff2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("申请时间：2026-12-10", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_time));

        // Approving sets the status to 1, gives the applicant corporateId 1 and adds a staff row
        // (4 to 5). The reloaded list holds one row.
        tapAtOnce(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pass));
        assertEquals(1, apply(7).get("status").getAsInt());
        assertEquals(1, s.store.find("users", "userId", "7").get("corporateId").getAsInt());
        assertEquals(5, s.store.table("staff").size());
        rv = list(a, R.id.rv_staff2);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Rejecting sets the status to -1 and leaves the user's corporateId null. The emptied list
        // then shows the no-applicants text.
        tapAtOnce(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_bh));
        assertEquals(-1, apply(1).get("status").getAsInt());
        assertTrue(s.store.find("users", "userId", "1").get("corporateId").isJsonNull());
        assertEquals("暂无申请人员", ((TextView) a.findViewById(R.id.tv_show)).getText().toString());
    }

    @Test
    public void noQuotaLeftRefusesTheInvitation() throws Exception {
        // A quota of 3 leaves 0 places, so tapping add only toasts and no invite popup is created.
        s.store.find("corporates", "corporateId", "1").addProperty("staffQuota", 3);
        login(2);
        StaffManagementActivity a = open(StaffManagementActivity.class, null);
        assertEquals("剩余名额：0", ((TextView) a.findViewById(R.id.tv_surplus)).getText().toString());
        tapAtOnce(a.findViewById(R.id.ll_add));
        assertEquals("您的员工名额不足！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInviteQrCarriesTheCompanyIntoAJoinApplication() throws Exception {
        login(2);
        StaffManagementActivity staff = open(StaffManagementActivity.class, null);
        tapAtOnce(staff.findViewById(R.id.ll_add));
        ImageView code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_code);
        // The QR drawable is set later on the main looper. The loop advances the looper in 100 ms
        // steps until the drawable appears or 10 s of wall-clock time pass.
        long end = System.currentTimeMillis() + 10000;
        while (code.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Written as PNG to the cache dir so the scanner can load it through a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The vip-1 user scans it: the scanner takes the picture as its camera frame.
        login(1);
        CaptureActivity capture = open(CaptureActivity.class, null);
        // Opening the scanner starts a picker for a result. Answering with the saved file makes
        // the scanner decode it and start JoinCompanyActivity with the decoded text in the code
        // extra.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent join = shadowOf(capture).getNextStartedActivity();
        assertEquals(JoinCompanyActivity.class.getName(), join.getComponent().getClassName());
        // The query carries company 1, role 4 and the company name, which JoinCompanyActivity
        // reads back.
        assertTrue(join.getStringExtra("code").endsWith("?corporateId=1&roleId=4&corporateName=测试车行"));

        JoinCompanyActivity company = open(JoinCompanyActivity.class, join);
        assertEquals("测试车行", ((TextView) company.findViewById(R.id.tv_name)).getText().toString());
        // Confirming stores an application for user 1 with that company and role, toasts, and
        // finishes the screen.
        tapAtOnce(company.findViewById(R.id.tv_affirm));
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(company.isFinishing());
        assertEquals(1, apply(1).get("corporateId").getAsInt());
        assertEquals(4, apply(1).get("roleId").getAsInt());

        // The application shows in the company's list.
        login(2);
        staff = open(StaffManagementActivity.class, null);
        tapAtOnce(staff.findViewById(R.id.ll_show3));
        RecyclerView rv = list(staff, R.id.rv_staff2);
        // The new application lands at position 1, after the seeded one.
        assertEquals("测试用户 13800000001", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
    }

    @Test
    public void aScannedCodeWithNoQueryFillsNothing() {
        login(1);
        // A code with no query string leaves the company name blank instead of failing.
        JoinCompanyActivity company = open(JoinCompanyActivity.class, new Intent().putExtra("code", "https://www.example.com/app"));
        assertEquals("", ((TextView) company.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theStaffEntryOfAVip1UserAsksThePermissionsThenOpensTheScanner() {
        login(1);
        MainActivity main = open(MainActivity.class, null);
        View mine = null;
        // The staff entry is found by its label in the mine fragment's gv_item4 grid, then
        // clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        GridView tools = mine.findViewById(R.id.gv_item4);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            if ("员工管理".equals(((MeMenuItem) tools.getAdapter().getItem(i)).getTv_name())) {
                tools.performItemClick(null, i, i);
            }
        }
        // Camera is requested first, and storage only after the camera grant is delivered. The
        // grants are therefore replayed in this order.
        ShadowActivity.PermissionsRequest camera = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Other activities may be started before the scanner, so intents are drained until
        // CaptureActivity appears. If none does, next is null and the final line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !CaptureActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theTeamIsCountedAndFilteredByLevelWithoutAnotherRequest() throws Exception {
        login(2);
        TeamActivity a = open(TeamActivity.class, null);
        // The all-staff count equals the three level counts added up: 4 = 2 + 1 + 1.
        assertEquals("4", ((TextView) a.findViewById(R.id.tv_all_num)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_pt_num)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_hj_num)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_cj_num)).getText().toString());

        // A staff row is removed after the screen has loaded. The level filter still finds its row
        // and all still shows 4, so the tabs filter the list already fetched.
        s.store.table("staff").remove(0);
        tapAtOnce(a.findViewById(R.id.ll_hj));
        RecyclerView rv = list(a, R.id.rv_team);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("王顾问", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        tapAtOnce(a.findViewById(R.id.ll_all));
        assertEquals(4, list(a, R.id.rv_team).getAdapter().getItemCount());

        // The delegation link opens WebViewActivity on UrlUtil.H5_WTDD.
        tapAtOnce(a.findViewById(R.id.tv_wt));
        Intent delegation = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), delegation.getComponent().getClassName());
        assertEquals(UrlUtil.H5_WTDD, delegation.getStringExtra("url"));
    }

    @Test
    public void aRowReboundFromANonMemberToAMemberShowsTheBadges() {
        login(2);
        // With user 3 made a non-member, row 0 of the full list shows tv_tb3.
        s.store.find("users", "userId", "3").addProperty("vip", 0);
        TeamActivity a = open(TeamActivity.class, null);
        RecyclerView.ViewHolder h = list(a, R.id.rv_team).findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_tb3).getVisibility());
        // After switching to the ll_hj filter, the same holder is rebound to that list's first
        // row, a member. It must show iv_tb and hide tv_tb3, which checks that each bind sets both
        // badges rather than relying on a fresh view.
        tapAtOnce(a.findViewById(R.id.ll_hj));
        ((RecyclerView.Adapter) list(a, R.id.rv_team).getAdapter()).onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.iv_tb).getVisibility());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.tv_tb3).getVisibility());
    }
}
