/*
 * Robolectric tests that drive the car screens against a server started before each test and
 * stopped after it. They cover the brand tab of the main screen, brand search with its saved
 * history, the paged vehicle list with sorting and filters, vehicle details with favourites and
 * reservations, and the favourites list. Each test opens activities, calls StandIn.await after
 * steps that send requests, and then checks views, started intents, toasts and the server's store
 * tables. Views are sized with laidOut before their children are read, because a RecyclerView
 * creates its child views only during layout.
 */
package com.ss.kuxiao.application.car;

import static com.ss.kuxiao.application.StandIn.find;
import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.tapAtOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.CarDetailsActivity;
import com.ss.kuxiao.application.activity.CarListActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.MyCollectActivity;
import com.ss.kuxiao.application.activity.OrderConfirmationActivity;
import com.ss.kuxiao.application.activity.SearchActivity;
import com.ss.kuxiao.application.activity.SelectBrandActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.db.DatabaseHelper;
import com.ss.kuxiao.application.fragment.LookingCarFragment;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.view.QuickSideBarView;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
    /**
     * Server of the current test. Its store tables are edited to set up data and read to check
     * what the app sent.
     */
    private StandInServer s;

    @Before
    public void setUp() throws Exception {
        s = StandIn.start();
        // DatabaseHelper keeps a static that outlives a test (the helper of an old app).
        field(DatabaseHelper.class, "instance").set(null, null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void theLookingCarTabListsBrandsStoresThemAndOpensABrand() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the replies to the requests the main screen sends on creation arrive before the
        // tab's adapters are read.
        StandIn.await();
        View tab = fragment(main).getView();
        GridView hot = tab.findViewById(R.id.myGridView);
        assertEquals(6, hot.getAdapter().getCount());
        // An exact 1080×300 size makes the brand list lay out its rows, so getChildAt has
        // something to return.
        RecyclerView brands = laidOut(tab.findViewById(R.id.recyclerView), 300);
        assertEquals(5, brands.getAdapter().getItemCount()); // A B D F J
        // The tab also writes the loaded brands to the local table that search reads; 宝马 is stored
        // there with id 1.
        assertEquals(1, DatabaseHelper.getInstance(main).getBrand("宝马").getBrandId());

        // Touching D on the side bar (5 letters, 100 px each) scrolls to the third group; scrolling
        // the list back lights A, the letter of the group at its top.
        QuickSideBarView bar = laidOut(tab.findViewById(R.id.quickSideBarView), 500);
        // y = 250 lies in the band 200–300, which is index 2 of A B D F J, so the list is asked to
        // scroll to position 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 250, 0));
        // Laying the list out again applies the pending scroll, and drawing runs the draw pass as
        // it would on screen; the canvas matches the list's 1080×300 size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888));
        laidOut(brands, 300).draw(canvas);
        assertEquals(2, ((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition());
        brands.scrollToPosition(0);
        laidOut(brands, 300).draw(canvas);
        // The bar's private choose field, read by reflection, holds the index of the lit letter: 0
        // for A.
        assertEquals(0, field(QuickSideBarView.class, "choose").get(bar));

        // Tapping the first hot brand opens a web page whose url carries brandId 1 and the
        // URL-encoded brand name.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://admin.vendor.example/VehicleList/?brandId=1&brandName=%E5%AE%9D%E9%A9%AC", page.getStringExtra("url"));

        // A brand of the A–Z list opens its vehicles ("look" mode).
        RecyclerView groupA = laidOut(brands, 300).getChildAt(0).findViewById(R.id.recyclerView);
        // Each A–Z row holds its own nested RecyclerView of brands, and that one also has to be
        // laid out before its first child exists.
        laidOut(groupA).getChildAt(0).performClick(); // 奥迪
        StandIn.await();
        Intent look = shadowOf(main).getNextStartedActivity();
        assertEquals(CarListActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("look", look.getStringExtra("type"));
        // 奥迪 is brand 2 in the server data.
        assertEquals(2, look.getIntExtra("brandId", 0));
        CarListActivity list = open(CarListActivity.class, look);
        // Opening the list with that intent shows the single vehicle of brand 2.
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedLookingCarViewFillsItsSideBarAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await();
        // The fragment keeps its fields while its view is rebuilt, as on return from the back stack.
        LookingCarFragment tab = fragment(main);
        // Detaching and then attaching destroys and rebuilds the view while the same fragment
        // instance and its fields stay. commitNow applies each step at once.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        StandIn.await();
        RecyclerView brands = laidOut(tab.getView().findViewById(R.id.recyclerView), 300);
        View bar = laidOut(tab.getView().findViewById(R.id.quickSideBarView), 500);
        // This is the same touch as in the first test. Landing on D's group again shows the
        // rebuilt bar was given its letters again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 250, 0)); // D
        laidOut(brands, 300).draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(2, ((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void searchFindsLocalBrandsKeepsTwentyNewestAndClears() throws Exception {
        // Runs the main screen once so that the local brand table holds the server's brands, which
        // search looks up.
        fillBrandTable();
        List<CarListItem.DataBean.BrandsBean> old = new ArrayList<>();
        // Twenty older entries, brandIds 100–119 named 品牌0 to 品牌19, fill the history before the
        // first pick.
        for (int i = 0; i < 20; i++) {
            old.add(new Gson().fromJson("{\"brandId\":" + (100 + i) + ",\"brandName\":\"品牌" + i + "\"}", CarListItem.DataBean.BrandsBean.class));
        }
        SpUtil.putListData("function_history", old);
        SearchActivity search = open(SearchActivity.class, null);

        // 宝 matches 宝马 as the first result. Picking it opens the brand's web page and puts it at
        // the front of the history.
        pick(search, "宝");
        Intent page = shadowOf(search).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("?brandId=1&brandName=%E5%AE%9D%E9%A9%AC"));
        List<CarListItem.DataBean.BrandsBean> h = history();
        assertEquals(20, h.size());
        assertEquals("宝马", h.get(0).getBrandName());
        // 21 entries are cut to 20. 宝马 goes first and the oldest, 品牌19, drops off, so 品牌18 ends up
        // last.
        assertEquals("品牌18", h.get(19).getBrandName());

        // The same brand again moves to the front without a second copy; a hot chip does the same.
        pick(search, "马");
        ((ViewGroup) search.findViewById(R.id.flowlayout2)).getChildAt(1).performClick(); // 奥迪
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").contains("brandId=2&"));
        h = history();
        assertEquals(20, h.size());
        assertEquals("奥迪", h.get(0).getBrandName());
        assertEquals("宝马", h.get(1).getBrandName());
        // Picking 宝马 again only moves it to index 0. 奥迪 is new and pushes out 品牌18, so the list
        // reads 奥迪, 宝马, 品牌0 … 品牌17, still 20 long.
        assertEquals("品牌17", h.get(19).getBrandName());

        // A name with no local match shows the no-result panel. pick taps nothing because the
        // result list is empty.
        pick(search, "没有的牌子");
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_no_ll).getVisibility());

        // The delete icon asks for confirmation, and 确定 clears the saved history and removes every
        // chip from gv_item1.
        tapAtOnce(search.findViewById(R.id.delete_iv));
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        assertEquals(0, history().size());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.gv_item1)).getChildCount());
    }

    @Test
    public void searchHistoryWrapsWithinItsWidthAndIsTallEnoughForEveryRow() {
        List<CarListItem.DataBean.BrandsBean> old = new ArrayList<>();
        for (String name : new String[]{"宝马", "奥迪"}) {
            old.add(new Gson().fromJson("{\"brandName\":\"" + name + "\"}", CarListItem.DataBean.BrandsBean.class));
        }
        SpUtil.putListData("function_history", old);
        // The activity measures the chips once, and their widths are reused to build rows that
        // just fail to fit both.
        ViewGroup chips = open(SearchActivity.class, null).findViewById(R.id.gv_item1);
        int w0 = chips.getChildAt(0).getMeasuredWidth(), w1 = chips.getChildAt(1).getMeasuredWidth();

        // The second chip's right edge falls in the last 10 px gap of the row: it goes to row two.
        int width = w0 + 10 + w1 + 5;
        // Worked example: with w0 = 80 and w1 = 60 the row is 155 px wide. The second chip must
        // move to x = 0, and its bottom must equal the measured height, so that height includes
        // row two.
        chips.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        chips.layout(0, 0, width, chips.getMeasuredHeight());
        assertEquals(0, chips.getChildAt(1).getLeft());
        assertEquals(chips.getMeasuredHeight(), chips.getChildAt(1).getBottom());

        // Placed 100 px from its parent's left, a row too narrow for both still wraps.
        width = w0 + w1;
        chips.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A left edge of 100 shifts the layout's absolute bounds, yet child 1 must still land at x
        // = 0 in the second row, so wrapping depends on the width alone.
        chips.layout(100, 0, 100 + width, chips.getMeasuredHeight());
        assertEquals(0, chips.getChildAt(1).getLeft());
        assertEquals(chips.getMeasuredHeight(), chips.getChildAt(1).getBottom());
    }

    @Test
    public void theVehicleListPagesSortsFiltersAndPicksABrand() throws Exception {
        for (int i = 0; i < 6; i++) {
            // Adds deep copies of the first six vehicles as new rows keyed by vehicleId. That
            // gives twelve in all: a first page of ten and a second page of two.
            JsonObject v = s.store.table("vehicles").get(i).getAsJsonObject().deepCopy();
            s.store.insert("vehicles", "vehicleId", v);
        }
        CarListActivity list = open(CarListActivity.class, null);
        RecyclerView rows = rows(list);
        assertEquals(10, rows.getAdapter().getItemCount());
        // At the end again before page 2 has come: it is asked once.
        laidOut(rows).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        laidOut(rows).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.await();
        // 10 + 2 = 12. A second request for page 2 would have added the two rows again.
        assertEquals(12, rows.getAdapter().getItemCount());
        // A third end-of-list signal finds no further page and shows the toast 没有更多数据.
        laidOut(rows).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.await();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // Each tap sends the current order (0 ascending) and flips it for the next tap (-1 descending).
        tapAtOnce(list.findViewById(R.id.ll_priceSort));
        // The first tap sorts ascending, so the cheapest, 17.8万, is first. The second tap reverses
        // this, and the dearest, 39.9万, is first.
        assertEquals("17.8万", firstPrice(rows));
        tapAtOnce(list.findViewById(R.id.ll_priceSort));
        assertEquals("39.9万", firstPrice(rows));
        // Sorting by distance puts the vehicle 5 km away first.
        tapAtOnce(list.findViewById(R.id.ll_distance));
        assertEquals("距离您5公里", ((TextView) laidOut(rows).getChildAt(0).findViewById(R.id.tv_distance)).getText().toString());

        // ll_sx opens the filter panel, whose price chips live in myRecyclerView. A chosen chip
        // shows white text, and reset turns it back to black.
        tapAtOnce(list.findViewById(R.id.ll_sx));
        RecyclerView prices = laidOut(list.findViewById(R.id.myRecyclerView));
        tapAtOnce(prices.getChildAt(2));
        assertEquals(Color.WHITE, chipColor(prices, 2));
        // tv_Select starts SelectBrandActivity, and the started intent is used to open it here.
        tapAtOnce(list.findViewById(R.id.tv_Select));
        Intent pick = shadowOf(list).getNextStartedActivity();
        SelectBrandActivity brands = open(SelectBrandActivity.class, pick);
        // Row 1 of the picker is group B, and index 1 of its nested list is 奔驰.
        RecyclerView groupB = laidOut((RecyclerView) brands.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.recyclerView);
        laidOut(groupB).getChildAt(1).performClick(); // 奔驰
        // Runs the tasks posted to the main looper before the picker's finishing state and the
        // list's label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(brands.isFinishing());
        assertEquals("奔驰", ((TextView) list.findViewById(R.id.tv_Select)).getText().toString());
        tapAtOnce(list.findViewById(R.id.tv_reset));
        assertEquals("选择品牌", ((TextView) list.findViewById(R.id.tv_Select)).getText().toString());
        assertEquals(Color.BLACK, chipColor(prices, 2));
    }

    @Test
    public void aTappedVehicleOpensItsDetailsWhereItIsFavouredAndReserved() throws Exception {
        CarListActivity list = open(CarListActivity.class, null);
        // The third row, index 2, holds vehicle 3. The started intent carries that vehicle
        // serialized under bean.
        laidOut(rows(list)).getChildAt(2).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        VehicleItem.RowsBean bean = (VehicleItem.RowsBean) details.getSerializableExtra("bean");
        assertEquals(3, (int) bean.getVehicleId());

        // User 1 first. Each tap on ll_collect toggles a favourite, taking the store's favorites
        // table from 1 row to 2 and back to 1.
        login(1);
        details.putExtra("type", "home");
        CarDetailsActivity car = open(CarDetailsActivity.class, details);
        assertEquals("奔驰C级", ((TextView) car.findViewById(R.id.tv_vehicleStyle)).getText().toString());
        tapAtOnce(car.findViewById(R.id.ll_collect));
        assertEquals(2, s.store.table("favorites").size());
        tapAtOnce(car.findViewById(R.id.ll_collect));
        assertEquals(1, s.store.table("favorites").size());

        // The reservation dialog's 确认 sends the order. User 1 gets the toast 请先完成企业认证, and no
        // order is stored for vehicle 3.
        tapAtOnce(car.findViewById(R.id.tv_affirm));
        button(ShadowDialog.getLatestDialog(), "确认").performClick();
        StandIn.await();
        assertEquals("请先完成企业认证", ShadowToast.getTextOfLatestToast());
        assertNull(s.store.find("orders", "vehicleId", "3"));

        // User 2 is switched in on the same screen and succeeds: the order has userId 2 and status
        // 0, and its orderId is passed to OrderConfirmationActivity.
        login(2);
        tapAtOnce(car.findViewById(R.id.tv_affirm));
        button(ShadowDialog.getLatestDialog(), "确认").performClick();
        StandIn.await();
        JsonObject order = s.store.find("orders", "vehicleId", "3");
        assertEquals(2, order.get("userId").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        Intent confirm = shadowOf(car).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(order.get("orderId").getAsInt(), confirm.getIntExtra("orderId", 0));
    }

    @Test
    public void vehicleCardsReboundToAnotherRowShowThatRowsLabelsAndHeart() {
        // The store rows are edited in place before the list loads. Row 0 gets an empty emission
        // text and status SOLD, and row 1 gets certificates 0.
        JsonArray vehicles = s.store.table("vehicles");
        vehicles.get(0).getAsJsonObject().addProperty("dischargeStandardDesc", "");
        vehicles.get(0).getAsJsonObject().addProperty("status", "SOLD");
        vehicles.get(1).getAsJsonObject().addProperty("certificates", 0);
        RecyclerView rv = laidOut(rows(open(CarListActivity.class, null)));
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.tv_tj).getVisibility());
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(h, 1);
        // After rebinding row 0's holder to row 1, every label reflects row 1's data, not what row
        // 0 left behind.
        assertEquals(View.GONE, h.itemView.findViewById(R.id.tv_zj).getVisibility());
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_bz).getVisibility());
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_tj).getVisibility());

        // 我的收藏: the heart of the first row un-collects it; the list reloads with one row.
        login(2);
        // Adds a favourite of vehicle 1 for user 2 so that 我的收藏 has a row to un-collect.
        s.store.insert("favorites", "favoriteId", new Gson().fromJson("{\"userId\":2,\"vehicleId\":1}", JsonObject.class));
        rv = laidOut((RecyclerView) open(MyCollectActivity.class, null).findViewById(R.id.rv_craShow));
        h = rv.findViewHolderForAdapterPosition(0);
        tapAtOnce(h.itemView.findViewById(R.id.iv_collect));
        assertEquals(1, rv.getAdapter().getItemCount());
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(h, 0);
        // Rebinding the holder to the remaining row must show img_hear3, not the heart left by the
        // un-collected row.
        assertEquals(R.mipmap.img_hear3, shadowOf(((ImageView) h.itemView.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRecommendationsShowAVehicleWithoutDistanceAndNoCardsWhenThereAreNone() {
        JsonArray vehicles = s.store.table("vehicles");
        // Vehicle 0 loses its distance field, so its recommendation card must hide tv_distance.
        vehicles.get(0).getAsJsonObject().remove("distance");
        CarListActivity list = open(CarListActivity.class, null);
        laidOut(rows(list)).getChildAt(0).performClick();
        Intent home = shadowOf(list).getNextStartedActivity().putExtra("type", "home");
        login(1);
        RecyclerView cards = laidOut((RecyclerView) open(CarDetailsActivity.class, home).findViewById(R.id.rv_craShow));
        // The card checked sits at adapter position vehicles.size(), the number of vehicle rows in
        // the store.
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(vehicles.size()).itemView.findViewById(R.id.tv_distance).getVisibility());
        // Emptying the table in place leaves the details screen with no recommendation cards after
        // layout.
        while (vehicles.size() > 0) {
            vehicles.remove(0);
        }
        cards = laidOut((RecyclerView) open(CarDetailsActivity.class, home).findViewById(R.id.rv_craShow));
        assertEquals(0, cards.getChildCount());
    }

    // ---- helpers ----

    private static LookingCarFragment fragment(MainActivity main) {
        // Returns the first LookingCarFragment among the main screen's fragments, and fails the
        // test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LookingCarFragment) {
                return (LookingCarFragment) f;
            }
        }
        throw new AssertionError("no looking-car tab");
    }

    /** The brand table as the looking-car tab fills it. */
    private void fillBrandTable() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await();
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // A null intent becomes a plain explicit intent for c, for screens opened without extras.
        return StandIn.open(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent);
    }

    /** Types a name, waits for the delayed search and taps the first result. */
    private static void pick(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_et)).setText(text);
        // 500 ms of main-looper time lets the delayed search run. The first row is tapped only
        // when there is one, so a search with no match just leaves the empty state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView results = search.findViewById(R.id.listView);
        if (results.getCount() > 0) {
            results.performItemClick(null, 0, 0);
        }
    }

    private static List<CarListItem.DataBean.BrandsBean> history() {
        // History saved under function_history; the assertions read index 0 as the newest entry.
        return SpUtil.getListData("function_history", CarListItem.DataBean.BrandsBean.class);
    }

    private static RecyclerView rows(CarListActivity list) {
        return list.findViewById(R.id.rv_craShow);
    }

    private static String firstPrice(RecyclerView rows) {
        return ((TextView) laidOut(rows).getChildAt(0).findViewById(R.id.tv_price)).getText().toString();
    }

    private static int chipColor(RecyclerView chips, int i) {
        // getCurrentTextColor gives the chip's text colour, which marks whether it is chosen.
        return ((TextView) laidOut(chips).getChildAt(i).findViewById(R.id.first_item_tv)).getCurrentTextColor();
    }

    private static <T extends View> T laidOut(T v) {
        // The tall 6000 px default lets long lists lay out many rows at once.
        return laidOut(v, 6000);
    }

    private static <T extends View> T laidOut(T v, int height) {
        // EXACTLY specs fix the size whatever the view asks for, and layout at 0,0 then places it,
        // so getChildAt, getLeft and the like work on the result.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    private static View button(Dialog dialog, String text) {
        // Finds the dialog's view by its text and fails with that text as the message when it is
        // absent.
        View found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField reaches private and static fields, and setAccessible lets them be read
        // and written, as with the instance cleared in setUp.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
