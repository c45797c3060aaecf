/*
 * Robolectric tests of the shipping address list and the add/edit form, run against the server
 * that StandIn.start loads from its seed. Each test logs in a seeded user and drives the screens
 * through the StandIn helpers. It then checks both what the views show and the rows in the
 * server's store. MessageEvents posted on EventBus land in events only after a test registers this
 * object. setUp starts a new server, and tearDown unregisters and stops it.
 */
package com.ss.kuxiao.application.address;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.tapInDialog;
import static com.ss.kuxiao.application.StandIn.text;
import static com.ss.kuxiao.application.StandIn.toast;
import static com.ss.kuxiao.application.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.AddAddressActivity;
import com.ss.kuxiao.application.activity.ShippingAddressActivity;
import com.ss.kuxiao.application.entity.CityList;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.item.AddressItem;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 15: the shipping address list, add/edit, delete, default, and picking for a caller. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * A new server per test, so store changes made by one test never reach the next.
     */
    private StandInServer s;
    /**
     * Stays empty unless the test itself registers this object with EventBus.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        // Only aTappedRowGoesToTheOrderScreenOrTheWebPage registers, so the other tests skip the
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        StandIn.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent e) {
        events.add(e);
    }

    /**
     * A null jumpType leaves the extra absent, which is the plain management mode. setup runs
     * create, start and resume, and await lets the list request finish before checks.
     */
    private static ActivityController<ShippingAddressActivity> list(String jumpType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class);
        ActivityController<ShippingAddressActivity> c = Robolectric.buildActivity(ShippingAddressActivity.class,
                jumpType == null ? intent : intent.putExtra("jumpType", jumpType)).setup();
        StandIn.await();
        return c;
    }

    /**
     * open also waits for the replies to any requests the form sends when created.
     */
    private static AddAddressActivity form(Intent intent) {
        return open(AddAddressActivity.class, intent);
    }

    /**
     * StandIn.row lays the list out first, so the view holder for that position exists.
     */
    private static View row(ShippingAddressActivity a, int position) {
        return StandIn.row(a.findViewById(R.id.rv_address), position);
    }

    /** 确定 on the city picker (it opens on 江苏省 苏州市 昆山市). */
    private static void confirmPicker() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the button click posted, such as filling the address field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject stored(int addressId) {
        // Null once the row is gone from the store, which deleteAsksFirst checks.
        return s.store.find("addresses", "addressId", String.valueOf(addressId));
    }

    @Test
    public void theListPutsTheDefaultFirstAndCachesIt() {
        login(2);
        // Moves the default flag from address 1 to address 2 before the screen opens, so the order
        // asserted below must come from server data.
        stored(1).addProperty("isDefault", false);
        stored(2).addProperty("isDefault", true);
        ShippingAddressActivity a = list(null).get();
        assertEquals("李娜", text(row(a, 0), R.id.tv_name));
        assertEquals("收货地址：江苏省苏州市昆山市前进中路199号", text(row(a, 0), R.id.tv_address));
        assertTrue(((CheckBox) row(a, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("王建国", text(row(a, 1), R.id.tv_name));
        // The list stores the default row under the "address" key, as JSON of
        // AddressItem.RowsBean.
        AddressItem.RowsBean cached = new Gson().fromJson(SpUtil.getInstance().getString("address"), AddressItem.RowsBean.class);
        assertEquals(2, cached.getAddressId().intValue());
    }

    @Test
    public void aUserWithoutAddressesSeesTheEmptyView() {
        // The empty view is expected because user 1 has no addresses in the seed store.
        login(1);
        ShippingAddressActivity a = list(null).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_exhibition).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_address).getVisibility());
    }

    @Test
    public void addAnAddressWithThePickedRegionAndTheListRefreshes() {
        login(1);
        ActivityController<ShippingAddressActivity> c = list(null);
        tap(c.get().findViewById(R.id.tv_add));
        // The add tap does not open the form itself; the test reads the intent it started and
        // opens the form from it.
        Intent add = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("type"));
        // The city list fetched on open is handed over.
        assertEquals("江苏省", ((CityList) add.getSerializableExtra("cityList")).getData().getRows().get(2).getCodeName());

        AddAddressActivity a = form(add);
        type(a, R.id.tv_name, "张伟");
        type(a, R.id.tv_phone, "13700001111");
        tap(a.findViewById(R.id.tv_address));
        confirmPicker();
        assertEquals("江苏省苏州市昆山市", text(a.getWindow().getDecorView(), R.id.tv_address));
        type(a, R.id.tv_address2, "前进西路88号");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a.findViewById(R.id.tv_submit));
        assertTrue(a.isFinishing());
        // The new address gets id 3, since the seed store holds two addresses (as the check in the
        // next test also counts).
        JsonObject row = stored(3);
        assertEquals(1, row.get("userId").getAsInt());
        assertEquals("昆山市", row.get("countyName").getAsString());
        assertTrue(row.get("isDefault").getAsBoolean());

        // Pausing and resuming makes the list ask the server again, and the new default address
        // comes first.
        c.pause().resume();
        StandIn.await();
        assertEquals("张伟", text(row(c.get(), 0), R.id.tv_name));
        assertEquals(View.GONE, c.get().findViewById(R.id.rl_exhibition).getVisibility());
    }

    @Test
    public void theFormChecksItsFieldsBeforeSending() {
        login(1);
        AddAddressActivity a = form(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("type", "add"));
        View submit = a.findViewById(R.id.tv_submit);
        // Each tap fixes one more field, which shows the order of the checks: name, empty phone,
        // phone format, region, then the detail address.
        tap(submit);
        assertEquals("收货人姓名不能为空", toast());
        type(a, R.id.tv_name, "张伟");
        tap(submit);
        assertEquals("手机号不能为空", toast());
        // Ten digits, so the phone passes the empty check but fails the format check.
        type(a, R.id.tv_phone, "1370000111");
        tap(submit);
        assertEquals("请输入正确的手机号", toast());
        type(a, R.id.tv_phone, "13700001111");
        tap(submit);
        assertEquals("请选择城市地区", toast());
        tap(a.findViewById(R.id.iv_arrows));
        confirmPicker();
        tap(submit);
        assertEquals("详细地址不能为空", toast());
        assertFalse(a.isFinishing());
        // Still only the two seed rows: no request was sent while a check failed.
        assertEquals(2, s.store.table("addresses").size());

        // Reopened and cancelled, the picker keeps the region picked before.
        tap(a.findViewById(R.id.iv_arrows));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.tv_address2, "前进西路88号");
        tap(submit);
        assertTrue(a.isFinishing());
        assertEquals("昆山市", stored(3).get("countyName").getAsString());
    }

    @Test
    public void editAnAddressKeepsItsRegionAndDefault() {
        login(2);
        ShippingAddressActivity list = list(null).get();
        // Row 0 is address 1, the seed default, and the edit control opens it in "update" mode.
        tap(row(list, 0).findViewById(R.id.ll_compile));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("type"));
        AddAddressActivity a = form(edit);
        // The form shows the region of the row being edited without the picker being opened.
        assertEquals("上海市上海市浦东新区", text(a.getWindow().getDecorView(), R.id.tv_address));
        type(a, R.id.tv_name, "王建新");
        tap(a.findViewById(R.id.tv_submit));
        assertTrue(a.isFinishing());
        assertEquals("王建新", stored(1).get("name").getAsString());
        assertEquals("浦东新区", stored(1).get("countyName").getAsString());
        assertTrue(stored(1).get("isDefault").getAsBoolean());
    }

    @Test
    public void deleteAsksFirst() {
        login(2);
        ShippingAddressActivity a = list(null).get();
        // Row 1 is address 2. The first dialog is cancelled, so the row must survive.
        tap(row(a, 1).findViewById(R.id.ll_delete));
        tapInDialog("取消");
        assertNotNull(stored(2));
        tap(row(a, 1).findViewById(R.id.ll_delete));
        tapInDialog("删除");
        assertEquals(null, stored(2));
        // The adapter drops the row itself after the delete, leaving one row.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_address)).getAdapter().getItemCount());
    }

    @Test
    public void theCheckboxSetsTheDefaultAndIsRevertedWhenRefused() {
        login(2);
        ShippingAddressActivity a = list(null).get();
        // Ticking row 1 (address 2) makes it the default on the server. The list is re-ordered, so
        // its name moves to row 0.
        tap(row(a, 1).findViewById(R.id.checkbox));
        assertTrue(stored(2).get("isDefault").getAsBoolean());
        assertFalse(stored(1).get("isDefault").getAsBoolean());
        assertEquals("李娜", text(row(a, 0), R.id.tv_name));

        // The other row was deleted elsewhere meanwhile: the server refuses and the box flips back.
        s.store.remove("addresses", "addressId", "1");
        // After the re-order, row 1 holds address 1, which was just removed from the store, so the
        // server refuses the change.
        CheckBox box = row(a, 1).findViewById(R.id.checkbox);
        tap(box);
        assertFalse(box.isChecked());
        assertEquals("地址不存在", toast());
    }

    @Test
    public void aTappedRowGoesToTheOrderScreenOrTheWebPage() {
        login(2);
        // Registered only here, so the events of the two picking modes are collected.
        EventBus.getDefault().register(this);
        ShippingAddressActivity manage = list(null).get();
        tap(row(manage, 0));
        // In management mode a row tap neither finishes the screen nor posts an event, as the
        // count of two below confirms.
        assertFalse(manage.isFinishing());

        // The "address" jumpType posts the picked row with code "address". The web-page jumpType
        // below posts code "address_h5", and both screens finish.
        ShippingAddressActivity order = list("address").get();
        tap(row(order, 1));
        ShippingAddressActivity web = list("收车地址").get();
        tap(row(web, 0));
        assertTrue(order.isFinishing() && web.isFinishing());
        assertEquals(2, events.size());
        assertEquals("address", events.get(0).getCode());
        assertEquals("李娜", events.get(0).getBean().getName());
        assertEquals("address_h5", events.get(1).getCode());
        assertEquals("王建国", events.get(1).getBean().getName());
    }
}
