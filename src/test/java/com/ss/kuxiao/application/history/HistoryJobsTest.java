/*
 * Drives the history, favourites, data-centre, vehicle-management, contract and add-staff screens
 * under Robolectric, signed in as user 2. Each test then checks what the screens show and what the
 * server's store holds afterwards. Screens are opened with StandIn.open and driven through tap,
 * row and text. Results are read from adapter counts, row texts, toasts, the chart's popup, a
 * drawn bitmap or the intent a screen starts. setUp starts the server and signs in before each
 * test, and tearDown stops it.
 */
package com.ss.kuxiao.application.history;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.row;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.AddStaffActivity;
import com.ss.kuxiao.application.activity.CarDetailsActivity;
import com.ss.kuxiao.application.activity.CarOutActivity;
import com.ss.kuxiao.application.activity.ContractActivity;
import com.ss.kuxiao.application.activity.DCActivity;
import com.ss.kuxiao.application.activity.HistoryActivity;
import com.ss.kuxiao.application.activity.MyCollectActivity;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.view.BrokenLineTrendView;
import com.ss.kuxiao.application.view.RingView;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 20: history, favourites, data centre and the simple screens (user 2). */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * Server returned by StandIn.start(); tests seed its store and read it back to see which rows
     * the screens' requests changed.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = StandIn.start();
        login(2);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void historyListsTheUsersFootprintsLatestFirst() {
        HistoryActivity a = open(HistoryActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rv_craShow);
        // User 2 has three footprints, while footprint 4 in the same table belongs to user 1, so a
        // count of three also shows that rows are limited to the signed-in user.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("车源编号：KX2405", text(row(rv, 0), R.id.tv_code));
        assertEquals("车源编号：KX2403", text(row(rv, 1), R.id.tv_code));
        // Outside manage mode the row's iv_collect icon stays hidden; manage mode turns it into
        // the per-row delete control used below.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv_collect).getVisibility());
    }

    @Test
    public void manageModeDeletesOneByTap() {
        HistoryActivity a = open(HistoryActivity.class, null);
        // tv_gl toggles manage mode, and its label flips between "完成" and "管理" as the two asserts
        // show.
        tap(a.findViewById(R.id.tv_gl));
        assertEquals("完成", text(a.getWindow().getDecorView(), R.id.tv_gl));
        RecyclerView rv = a.findViewById(R.id.rv_craShow);
        tap(row(rv, 0).findViewById(R.id.iv_collect));
        // The top row's footprint is gone from the server's table, while user 2's footprints 1 and
        // 3 and user 1's footprint 4 remain.
        assertEquals(List.of("1", "3", "4"), footprintIds());
        // The list shrinks from three rows to two on the same screen, without reopening it.
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(a.findViewById(R.id.tv_gl));
        assertEquals("管理", text(a.getWindow().getDecorView(), R.id.tv_gl));
    }

    @Test
    public void clearDeletesAllWithTheJoinedIds() {
        HistoryActivity a = open(HistoryActivity.class, null);
        CheckBox all = a.findViewById(R.id.checkbox);
        // Checking the select-all box reveals ll_delete; tapping that bar removes all three of
        // user 2's footprints at once.
        tap(all);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_delete).getVisibility());
        tap(a.findViewById(R.id.ll_delete));
        // Only user 1's footprint is left; the screen leaves manage mode with an empty list.
        assertEquals(List.of("4"), footprintIds());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_craShow)).getAdapter().getItemCount());
        // After the clear, the select-all box is unchecked again and the bar hidden, so a new
        // clear cannot start from a stale selection.
        assertFalse(all.isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.ll_delete).getVisibility());
    }

    @Test
    public void aFailedDeleteToastsOnTheUiThread() {
        HistoryActivity a = open(HistoryActivity.class, null);
        // The favourites screen is opened while the server still answers, so its list has a row to
        // delete once requests start failing.
        MyCollectActivity collect = open(MyCollectActivity.class, null);
        tap(a.findViewById(R.id.tv_gl));
        View delete = row(a.findViewById(R.id.rv_craShow), 0).findViewById(R.id.iv_collect);
        // The screens are already loaded, so only the deletes below meet the unreachable address.
        System.setProperty("kuxiao.server", "http://127.0.0.1:1"); // nothing listens there
        tap(delete);
        assertEquals("连接超时，请检查您的网络", ShadowToast.getTextOfLatestToast());
        // Clearing all and removing a favourite fail the same way.
        ShadowToast.reset();
        tap(a.findViewById(R.id.checkbox));
        tap(a.findViewById(R.id.ll_delete));
        assertEquals("连接超时，请检查您的网络", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(row(collect.findViewById(R.id.rv_craShow), 0).findViewById(R.id.iv_collect));
        assertEquals("连接超时，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAFavouriteRemovesItAndTheListReloads() {
        JsonObject f = new JsonObject();
        f.addProperty("userId", 2);
        f.addProperty("vehicleId", 5);
        // Seeds a second favourite for user 2 on vehicle 5 straight into the store before the
        // screen loads, so the list opens with two rows.
        s.store.insert("favorites", "favoriteId", f);
        MyCollectActivity a = open(MyCollectActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rv_craShow);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(row(rv, 0).findViewById(R.id.iv_collect));
        // One row, vehicle KX2405, remains, and the favourites table keeps a single row, so the
        // removal reached the server and not just the adapter.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("车源编号：KX2405", text(row(rv, 0), R.id.tv_code));
        assertEquals(1, s.store.table("favorites").size());
    }

    @Test
    public void aChartPointTapShowsItsMonthsFigures() {
        DCActivity a = open(DCActivity.class, null);
        BrokenLineTrendView chart = a.findViewById(R.id.scoreTrendView);
        // The chart is measured and laid out by hand at 1080 by 780 so the touch point computed
        // below falls at a known spot inside its bounds.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 780);
        // March's purchase point (30 on a 0..600 axis), where the view draws it.
        float dp = a.getResources().getDisplayMetrics().density;
        // At a density of 1 this gives x = 40 + (1080 − 52) / 5 × 2.5 = 40 + 205.6 × 2.5 = 554.
        float x = 40 * dp + (1080 - 52 * dp) / 5 * 2.5f;
        float bottom = 780 - 28 * dp;
        // Still at density 1: bottom = 752, and y = 752 − 736 × 30 / 600 = 752 − 36.8 = 715.2; all
        // of this is float arithmetic, so nothing is truncated.
        float y = bottom - (bottom - 16 * dp) * 30 / 600;
        // Only an ACTION_UP event is dispatched, and that is enough for the chart to pick the
        // nearest point and show its popup.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The figures appear in a PopupWindow rather than a dialog, so it is fetched through the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("3月", text(popup.getContentView(), R.id.tv_text));
        assertEquals("销售数量：  90", text(popup.getContentView(), R.id.tv_text2));
        assertEquals("采购数量：  30", text(popup.getContentView(), R.id.tv_text3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTradeRingFollowsItsSizeAndAnglesKeepTheirQuadrant() {
        RingView ring = open(DCActivity.class, null).findViewById(R.id.ringView);
        ring.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 600, 600);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // The first part (20%) runs clockwise from straight up around the new center (300, 300).
        assertEquals(Color.parseColor("#FF0048"), bitmap.getPixel(330, 200));

        // Just beside the downward axis (90) on either side.
        assertEquals(89, RingView.calcAngle(100, 100, 99, 200));
        // Both points lie 100 below (100, 100), one unit to either side of the vertical through
        // it, so the results fall on opposite sides of 90.
        assertEquals(90, RingView.calcAngle(100, 100, 101, 200));
    }

    @Test
    public void vehicleManagementOpensTheTappedVehiclesDetails() {
        CarOutActivity a = open(CarOutActivity.class, null);
        // Row 1 is the second vehicle, whose vehicleId is 2; the tap passes its RowsBean as the
        // Serializable "bean" extra.
        tap(row(a.findViewById(R.id.rv_craShow), 1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, (int) ((VehicleItem.RowsBean) next.getSerializableExtra("bean")).getVehicleId());
        // The details screen is built from the captured intent, so it reads the same bean and
        // shows that vehicle's brand name.
        CarDetailsActivity d = Robolectric.buildActivity(CarDetailsActivity.class, next).setup().get();
        assertEquals("奥迪", text(d.getWindow().getDecorView(), R.id.tv_brandName));
    }

    @Test
    public void contractAndAddStaffShowTheirScreens() {
        assertEquals("合同签署", text(open(ContractActivity.class, null).getWindow().getDecorView(), R.id.tv_title));
        // AddStaffActivity has no data to assert, so the check is only that setup leaves it
        // running rather than finishing.
        assertFalse(open(AddStaffActivity.class, null).isFinishing());
    }

    /**
     * Collects the footprintId of every footprints row as a string, in table order, so the result
     * compares directly with List.of literals.
     */
    private List<String> footprintIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : s.store.table("footprints")) {
            ids.add(e.getAsJsonObject().get("footprintId").getAsString());
        }
        return ids;
    }

}
