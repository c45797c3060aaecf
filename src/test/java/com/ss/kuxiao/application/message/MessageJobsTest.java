/*
 * Exercises the message centre and its group, detail and delete screens under Robolectric, with
 * user 1 signed in before each test against a StandIn server. The centre tests read each tab's
 * rows as name plus unread badge. The group tests open MessageDetailsActivity through group with a
 * news type, a sub-type and an unread count. The remaining tests follow a row into a detail page
 * or a web page, or through a confirmed delete. The news helper inserts unread rows for user 1 and
 * readStatus reads a row back, so assertions can check what the screens marked as read or removed.
 */
package com.ss.kuxiao.application.message;

import static com.ss.kuxiao.application.StandIn.list;
import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.tapInDialog;
import static com.ss.kuxiao.application.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.MessageActivity;
import com.ss.kuxiao.application.activity.MessageDetailsActivity;
import com.ss.kuxiao.application.activity.MessageDetailsChildActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: the message centre, a group's messages, reading and deleting (user 1). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private StandInServer s;

    @Before
    public void setUp() {
        s = StandIn.start();
        // Every test in this class runs as user 1, and news rows are inserted for that user.
        login(1);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Opens a group page with the three extras the centre passes. count is the unread count the
     * page is told about; a count of 0 is used below to show that no rows get marked read.
     */
    private static MessageDetailsActivity group(int newsType, int subType, int count) {
        return open(MessageDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class)
                .putExtra("newsType", newsType).putExtra("subType", subType).putExtra("count", count));
    }

    private static View row(Activity a, int id, int position) {
        return StandIn.row(a.findViewById(id), position);
    }

    /** The rows of the centre's current tab as "name badge" ("-" when the badge is hidden). */
    private static String rows(MessageActivity a) {
        // Walks the adapter's item count and fetches each row through row. For example, an order
        // tab whose first group has one unread message and whose second has none yields 买车订单提醒
        // 1;卖车订单提醒 -;.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(a, R.id.rv_message).getAdapter().getItemCount(); i++) {
            View row = row(a, R.id.rv_message, i);
            boolean badge = row.findViewById(R.id.tv_num).getVisibility() == View.VISIBLE;
            out.append(text(row, R.id.tv_name)).append(' ').append(badge ? text(row, R.id.tv_num) : "-").append(';');
        }
        return out.toString();
    }

    /**
     * Inserts an unread message (readStatus 0) for user 1 with the given type, sub-type and time,
     * keyed by newsId in the store's news table.
     */
    private void news(int type, int subType, String createTime) {
        JsonObject n = new JsonObject();
        n.addProperty("userId", 1);
        n.addProperty("newsType", type);
        n.addProperty("subType", subType);
        n.addProperty("newsTitle", "车辆上架成功");
        n.addProperty("newsContent", "您的车辆已上架展示");
        n.addProperty("createTime", createTime);
        n.addProperty("readStatus", 0);
        s.store.insert("news", "newsId", n);
    }

    private int readStatus(int newsId) {
        // The lookup returns null once a row has been deleted, so calling this on a removed id
        // throws.
        return s.store.find("news", "newsId", String.valueOf(newsId)).get("readStatus").getAsInt();
    }

    @Test
    public void theCentreShowsEachTabsGroupsWithTheirUnreadCounts() {
        MessageActivity a = open(MessageActivity.class, null);
        // The centre opens on the order tab. Tapping ll_car or ll_system switches tabs and
        // replaces the rows.
        assertEquals("买车订单提醒 1;卖车订单提醒 -;", rows(a));
        tap(a.findViewById(R.id.ll_car));
        assertEquals("车辆上架提醒 1;车辆下架提醒 -;", rows(a));
        tap(a.findViewById(R.id.ll_system));
        assertEquals("系统消息提醒 2;", rows(a));
        // Tapping the single system row must start the group page with newsType 3 and the row's
        // unread count of 2.
        tap(row(a, R.id.rv_message, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("newsType", 0));
        assertEquals(2, next.getIntExtra("count", 0));
    }

    @Test
    public void theCentreGroupsOtherSubTypesWithTheSecondRowAndDropsUnknownTypes() {
        // A type 1 message with sub-type 3 and a type 4 message are added. The rows and badges
        // must read as before, and tapping the second order row must open with subType 2.
        news(1, 3, "2026-08-03 09:00:00");
        news(4, 1, "2026-08-03 09:00:00");
        MessageActivity a = open(MessageActivity.class, null);
        assertEquals("买车订单提醒 1;卖车订单提醒 -;", rows(a));
        tap(row(a, R.id.rv_message, 1));
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("subType", 0));
        tap(a.findViewById(R.id.ll_car));
        assertEquals("车辆上架提醒 1;车辆下架提醒 -;", rows(a));
    }

    @Test
    public void aGroupIsPagedWithLoadMoreMarkedReadOrEmpty() {
        // Eleven car-listing messages are added on consecutive days. With the stored ones, the
        // group then has twelve, and the first page shows ten.
        for (int day = 1; day <= 11; day++) {
            news(2, 1, String.format("2026-06-%02d 10:00:00", day));
        }
        MessageDetailsActivity a = group(2, 1, 12);
        assertEquals("车辆消息", text(a.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = list(a, R.id.rv_craShow);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("您的车辆大众帕萨特 330TSI已上架展示", text(row(a, R.id.rv_craShow, 0), R.id.tv_phone));
        // Opening the group with a non-zero count marks its messages read: news 4 and 18 both read
        // 1 afterwards.
        assertEquals(1, readStatus(4));
        assertEquals(1, readStatus(18));

        // An idle scroll state asks for the next page, and StandIn.await lets each request finish.
        // The first load brings the list to twelve rows. The second finds nothing and toasts
        // 没有更多数据.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.await();
        assertEquals(12, list(a, R.id.rv_craShow).getAdapter().getItemCount());
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.await();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // Opened with no unread ones, the group stays as it is.
        s.store.find("news", "newsId", "2").addProperty("readStatus", 0);
        group(1, 1, 0);
        assertEquals(0, readStatus(2));

        // A sub-type with no messages shows the iv_show placeholder and hides the list.
        MessageDetailsActivity empty = group(2, 3, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_show).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rv_craShow).getVisibility());
    }

    @Test
    public void aSystemMessageOpensWithItsHtmlAndImage() {
        JsonObject news = s.store.find("news", "newsId", "6");
        // News 6 gets an inline base64 PNG appended, so its content holds the two image tags the
        // span checks below read.
        news.addProperty("newsContent", news.get("newsContent").getAsString()
                + "<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==\"/>");
        // The system group lists news 6 first, and tapping it opens MessageDetailsChildActivity
        // titled 平台公告.
        MessageDetailsActivity a = group(3, 0, 2);
        tap(row(a, R.id.rv_craShow, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailsChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("平台公告", next.getStringExtra("title"));

        MessageDetailsChildActivity child = open(MessageDetailsChildActivity.class, next);
        assertEquals("平台公告", text(child.getWindow().getDecorView(), R.id.tv_title));
        TextView content = child.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("新版交易流程已上线"));
        // The embedded base64 PNGs (8x6, 4x4) are decoded in the background and replace the placeholders.
        ImageSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        // The drawables are captured before the wait. The loop spins until their levels sum to 2
        // and their bounds reach widths 8 and 4, or until 10 s pass. The main looper is then idled
        // so that any posted updates land before the checks.
        Drawable image = spans[0].getDrawable();
        Drawable second = spans[1].getDrawable();
        long end = System.currentTimeMillis() + 10000;
        while ((image.getLevel() + second.getLevel() != 2 || image.getBounds().width() != 8 || second.getBounds().width() != 4)
                && System.currentTimeMillis() < end) {
            Thread.onSpinWait();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.getCurrent() instanceof BitmapDrawable);
        assertEquals(8, image.getBounds().width());
        assertEquals(4, second.getBounds().width());
    }

    @Test
    public void orderAndCarMessagesOpenTheirPages() {
        // A buying-order message opens the web page at H5_DD with the buyer identity and order
        // type 0.
        MessageDetailsActivity order = group(1, 1, 1);
        tap(row(order, R.id.rv_craShow, 0));
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlUtil.H5_DD + "?userIdentity=buyer&orderType=0", next.getStringExtra("url"));

        // A car message of sub-type 2 opens H5_YXJ.
        MessageDetailsActivity car = group(2, 2, 0);
        tap(row(car, R.id.rv_craShow, 0));
        assertEquals(UrlUtil.H5_YXJ, shadowOf(car).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aLongPressDeletesAfterConfirmingAndTheListReloads() {
        // Long-pressing the first row and confirming 删除 must remove news 6 from the store, show
        // 删除成功 in the result dialog, and reload the list to the single remaining row.
        MessageDetailsActivity a = group(3, 0, 0);
        row(a, R.id.rv_craShow, 0).performLongClick();
        tapInDialog("删除");
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("删除成功", ((TextView) result.findViewById(R.id.tv_tips)).getText().toString());
        assertNull(s.store.find("news", "newsId", "6"));
        assertEquals(1, list(a, R.id.rv_craShow).getAdapter().getItemCount());
        assertEquals("欢迎使用", text(row(a, R.id.rv_craShow, 0), R.id.tv_name));

        // Gone from the server meanwhile: the result dialog says so.
        s.store.remove("news", "newsId", "1");
        row(a, R.id.rv_craShow, 0).performLongClick();
        tapInDialog("删除");
        assertEquals("删除失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());

        // With the kuxiao.server system property pointed at port 1 on localhost, the third delete
        // must end in the connection-timeout toast.
        System.setProperty("kuxiao.server", "http://127.0.0.1:1"); // no network
        row(a, R.id.rv_craShow, 0).performLongClick();
        tapInDialog("删除");
        assertEquals("连接超时，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReboundToTheSystemGroupShowsItsUnreadBadge() {
        MessageActivity a = open(MessageActivity.class, null);
        // Keeps the holder of the order tab's second row, whose badge is hidden, then switches to
        // the system tab. Binding that holder to position 0 must make the badge visible again with
        // the count 2.
        RecyclerView.ViewHolder h = list(a, R.id.rv_message).findViewHolderForAdapterPosition(1);
        tap(a.findViewById(R.id.ll_system));
        ((RecyclerView.Adapter) list(a, R.id.rv_message).getAdapter()).onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_num).getVisibility());
        assertEquals("2", text(h.itemView, R.id.tv_num));
    }
}
