/*
 * Robolectric tests that drive the order screens as logged-in user 2: order confirmation, invoice
 * entry, order modification, the purchase-order list and evaluation. setUp starts a StandInServer
 * and logs in, and tearDown undoes both. Each test opens activities through the StandIn helpers
 * and the local choose/row helpers. It then checks toasts, view text, the intents the screens
 * start, and the order JSON that the server keeps in its store. Invoice results reach the test
 * through EventBus: one test registers itself, and onEvent keeps the last posted Invoice. Some
 * tests edit the stored order objects in place so that later server replies change.
 */
package com.ss.kuxiao.application.order;

import static com.ss.kuxiao.application.StandIn.list;
import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.tapInDialog;
import static com.ss.kuxiao.application.StandIn.text;
import static com.ss.kuxiao.application.StandIn.toast;
import static com.ss.kuxiao.application.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.EvaluateActivity;
import com.ss.kuxiao.application.activity.InvoiceActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.ModifyOrderActivity;
import com.ss.kuxiao.application.activity.OrderConfirmationActivity;
import com.ss.kuxiao.application.activity.PurchaseActivity;
import com.ss.kuxiao.application.activity.ShippingAddressActivity;
import com.ss.kuxiao.application.entity.Invoice;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Issue 13: order confirmation, invoice, modify, purchase orders, evaluate (user 2, a dealer). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Server started for each test; stored() and storeCorporate() read its store directly.
     */
    private StandInServer s;
    /**
     * Last invoice delivered by a MessageEvent; it stays null until an event arrives, which lets
     * the invoice test prove nothing was posted before the risk box is ticked.
     */
    private Invoice posted;

    /**
     * Every test runs as user 2, whose seeded orders (ids 1 and 2) are the ones the assertions
     * name.
     */
    @Before
    public void setUp() {
        s = StandIn.start();
        login(2);
    }

    @After
    public void tearDown() {
        // Only the invoice test registers with EventBus, so the guard lets the same tearDown serve
        // every test and keeps this instance from receiving events after its test ends.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        StandIn.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent e) {
        // Each event overwrites the previous one, so only the most recent invoice is checked.
        posted = e.getInvoice();
    }

    /**
     * Builds an intent carrying the order id as an int extra under "orderId", the same extra
     * PurchaseActivity rows are shown to send.
     */
    private static Intent order(Class<?> c, int orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("orderId", orderId);
    }

    /** Opens a NiceSpinner's drop-down and picks the item at this position. */
    private static void choose(Activity a, int spinner, int position) {
        // Tapping the spinner opens its drop-down, which Robolectric then reports as the latest
        // popup window.
        tap(a, spinner);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup content is either the ListView itself or a group whose first child is the
        // ListView.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Passes the position as both the position and the id, with no item view.
        list.performItemClick(null, position, position);
    }

    /**
     * Looks up the holder bound to that adapter position in the RecyclerView returned by
     * StandIn.list.
     */
    private static RecyclerView.ViewHolder row(Activity a, int recycler, int position) {
        return list(a, recycler).findViewHolderForAdapterPosition(position);
    }

    private JsonObject stored(int orderId) {
        // Returns the store's own object for the order id, matched as a string; tests change it in
        // place (status, userId) and later replies reflect the change.
        return s.store.find("orders", "orderId", String.valueOf(orderId));
    }

    /** What the Mine tab stores for a company user (the GET_CORPORATEINFO reply). */
    private void storeCorporate() {
        // Wraps corporate 1 in an ok reply and saves it under "corporate", which InvoiceActivity
        // later reads to prefill the company fields.
        JsonObject reply = StandInServer.ok(s.store.find("corporates", "corporateId", "1"));
        SpUtil.getInstance().savaString("corporate", reply.toString());
    }

    @Test
    public void confirmNeedsAddressDateAndInvoiceThenConfirmsTheOrder() {
        // From the main screen as after login: home menu 采购订单 (the seed's second icon), then the row's 确认订单.
        MainActivity main = open(MainActivity.class, null);
        ((GridView) main.findViewById(R.id.gv_menu)).performItemClick(null, 1, 1);
        // Position 1 of the home menu grid must start PurchaseActivity.
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        PurchaseActivity orders = open(PurchaseActivity.class, purchase);
        tap(row(orders, R.id.rv_show, 0).itemView.findViewById(R.id.ll_affirm));
        OrderConfirmationActivity a = open(OrderConfirmationActivity.class, shadowOf(orders).getNextStartedActivity());
        assertEquals("KX202601060002", text(a, R.id.tv_orderNo));
        assertEquals("39.9万", text(a, R.id.tv_price));
        assertEquals("宝马X3", text(a, R.id.tv_vehicleStyle));

        // Confirm checks its inputs in order: address, then delivery date, then invoice, and each
        // tap toasts only the first one still missing.
        tap(a, R.id.tv_affirm);
        assertEquals("请选择地址", toast());
        // The address list hands the tapped row back.
        tap(a, R.id.tv_noAddress);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("address", pick.getStringExtra("jumpType"));
        ShippingAddressActivity addresses = open(ShippingAddressActivity.class, pick);
        tap(row(addresses, R.id.rv_address, 0).itemView);
        // Picking an address row finishes the list and fills the confirmation screen with that
        // address's name.
        assertTrue(addresses.isFinishing());
        assertEquals("王建国", text(a, R.id.tv_name));

        tap(a, R.id.tv_affirm);
        assertEquals("请选择交车时间", toast());
        tap(a, R.id.tv_time);
        // Accepting the date dialog unchanged yields today's date in yyyy-MM-dd, which the test
        // formats the same way.
        tapInDialog("确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(a, R.id.tv_time));

        tap(a, R.id.tv_affirm);
        assertEquals("请选择开票信息", toast());
        tap(a, R.id.tv_invoice);
        Intent invoice = shadowOf(a).getNextStartedActivity();
        // The 39.9万 shown on the order is passed to the invoice screen as the double 39.9.
        assertEquals(39.9, invoice.getDoubleExtra("price", 0), 0.001);
        InvoiceActivity inv = open(InvoiceActivity.class, invoice);
        ((CheckBox) inv.findViewById(R.id.checkbox)).setChecked(true);
        tap(inv, R.id.ll_affirm);
        // Ticking the risk box and confirming returns the enterprise VAT invoice label to the
        // confirmation screen.
        assertEquals("增值税专用发票(企业)", text(a, R.id.tv_invoice));

        tap(a, R.id.tv_affirm);
        // Once every input is set, confirming finishes the screen and writes status 1, the
        // address, the date and the invoice fields onto order 2.
        assertTrue(a.isFinishing());
        JsonObject o = stored(2);
        assertEquals(1, o.get("status").getAsInt());
        assertEquals(1, o.get("addressId").getAsInt());
        assertEquals(today, o.get("deliveryTime").getAsString());
        assertEquals("VAT_INVOICE_ENTERPRISE", o.get("invoiceType").getAsString());
        assertEquals("测试车行", o.get("invoiceCompany").getAsString());
        assertEquals(1, o.get("isAgree").getAsInt());
    }

    @Test
    public void cancelAsksFirstThenCancelsTheOrder() {
        OrderConfirmationActivity a = open(OrderConfirmationActivity.class, order(OrderConfirmationActivity.class, 2));
        tap(a, R.id.tv_cancel);
        // Choosing 取消 in the dialog leaves the order at status 0; only 确认 cancels it, to status
        // -1.
        tapInDialog("取消");
        assertEquals(0, stored(2).get("status").getAsInt());
        tap(a, R.id.tv_cancel);
        tapInDialog("确认");
        assertTrue(a.isFinishing());
        assertEquals(-1, stored(2).get("status").getAsInt());
    }

    @Test
    public void theCallButtonAsksTheOrderPhone() {
        OrderConfirmationActivity a = open(OrderConfirmationActivity.class, order(OrderConfirmationActivity.class, 2));
        tap(a, R.id.ll_3);
        assertNull(toast());
        // The phone button dials the tel: number from the order reply and shows no toast.
        assertEquals("tel:400-800-0000", shadowOf(a).getNextStartedActivity().getDataString());
        // Another buyer's order: both the order and its phone are refused.
        stored(2).addProperty("userId", 1);
        tap(a, R.id.ll_3);
        assertEquals("订单不存在", toast());
    }

    @Test
    public void invoiceChecksTheFieldsOfEachType() {
        // The company is stored before the screen opens, and reset then clears it, so the first
        // confirm fails on the company name.
        storeCorporate();
        InvoiceActivity a = open(InvoiceActivity.class, new Intent().putExtra("price", 25.8));
        EventBus.getDefault().register(this);
        assertEquals("25.8万元", text(a, R.id.et_price));
        tap(a, R.id.ll_reset);
        tap(a, R.id.ll_affirm);
        assertEquals("请输入企业名称", toast());

        // Spinner position 1 hides the amount row and asks for the credit code; position 2 swaps
        // in the personal name and ID fields.
        choose(a, R.id.spinner, 1);
        assertEquals(View.GONE, a.findViewById(R.id.rl_money).getVisibility());
        type(a, R.id.et_corporateName, "测试车行");
        tap(a, R.id.ll_affirm);
        assertEquals("请输入统一信用代码", toast());

        choose(a, R.id.spinner, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_idCode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_corporateName).getVisibility());
        tap(a, R.id.ll_affirm);
        assertEquals("请输入姓名", toast());
        type(a, R.id.et_name, "李明");
        type(a, R.id.et_idCode, "110105194912310021");
        // The first ID number is refused, while the second, which differs only in its last
        // character, gets past the ID check.
        tap(a, R.id.ll_affirm);
        assertEquals("请输入合法身份证号", toast());
        type(a, R.id.et_idCode, "11010519491231002X");
        tap(a, R.id.ll_affirm);
        assertEquals("请勾选风险提示", toast());
        // Every failed confirm so far posted no event.
        assertNull(posted);

        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a, R.id.ll_affirm);
        assertTrue(a.isFinishing());
        // Position 2 on the spinner posts invoice type 2, and the price comes from the 25.8 intent
        // extra.
        assertEquals(2, posted.getInvoiceType().intValue());
        assertEquals("李明", posted.getInvoicePersonName());
        assertEquals(25.8, posted.getInvoicePrice(), 0.001);
    }

    @Test
    public void invoicePrefillsTheStoredCompany() {
        storeCorporate();
        // With no price extra, the screen still prefills the company and bank card from the stored
        // corporate reply.
        InvoiceActivity a = open(InvoiceActivity.class, new Intent());
        assertEquals("测试车行", text(a, R.id.et_corporateName));
        assertEquals("6222020200112233445", text(a, R.id.et_bankCardNo));
        tap(a, R.id.ll_reset);
        assertEquals("", text(a, R.id.et_corporateName));
    }

    @Test
    public void modifyOrderSendsTheNewTerms() {
        PurchaseActivity list = open(PurchaseActivity.class, new Intent());
        tap(row(list, R.id.rv_show, 0).itemView.findViewById(R.id.ll_modification));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("KX202601060002", intent.getStringExtra("orderNo"));
        ModifyOrderActivity a = open(ModifyOrderActivity.class, intent);
        assertEquals("39.9万", text(a, R.id.tv_money));

        tap(a, R.id.tv_affirm);
        assertEquals("请输入修改金额", toast());
        type(a, R.id.et_modifyPrice, "38.5");
        type(a, R.id.et_earnestMoney, "10");
        // Pay method position 2 shows the down-payment row and makes it required, and the stored
        // payMethod becomes 3.
        choose(a, R.id.sp_payMethod, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_payMethod).getVisibility());
        tap(a, R.id.tv_affirm);
        assertEquals("请输入首付金额", toast());
        type(a, R.id.et_buyerFinanceCharge, "30");
        choose(a, R.id.sp_transportType, 1);
        type(a, R.id.et_sellerFreight, "40");
        ((CheckBox) a.findViewById(R.id.checkbox2)).setChecked(true);
        tap(a, R.id.tv_affirm);

        assertTrue(a.isFinishing());
        JsonObject o = stored(2);
        assertEquals(38.5, o.get("price").getAsDouble(), 0.001);
        assertEquals(10, o.get("deposit").getAsDouble(), 0.001);
        assertEquals(3, o.get("payMethod").getAsInt());
        // The buyer's 30 in percent leaves the seller 100 - 30 = 70.
        assertEquals(70, o.get("sellerFinanceCharge").getAsDouble(), 0.001);
        assertEquals(2, o.get("transportType").getAsInt());
        // Transport position 1 is stored as type 2, and the seller's 40 freight leaves the buyer
        // 60.
        assertEquals(60, o.get("buyerFreight").getAsDouble(), 0.001);
        assertEquals(1, o.get("insuranceStatus").getAsInt());
        // Ticking checkbox2 sets the insurance status and stores the item list [1].
        assertEquals("[1]", o.get("insuranceItem").toString());
    }

    @Test
    public void linkedPercentAndAmountFields() {
        ModifyOrderActivity a = open(ModifyOrderActivity.class, order(ModifyOrderActivity.class, 2));
        choose(a, R.id.sp_payMethod, 2);
        // The split needs a price first.
        type(a, R.id.et_buyerFinanceCharge, "30");
        assertEquals("请输入修改价格", toast());
        assertEquals("", text(a, R.id.et_buyerFinanceCharge));

        type(a, R.id.et_modifyPrice, "20");
        type(a, R.id.et_buyerFinanceCharge, "150");
        // With a price of 20, a percent of 150 is capped at 100.0 and the partner field becomes
        // 0.0.
        assertEquals("100.0", text(a, R.id.et_buyerFinanceCharge));
        assertEquals("0.0", text(a, R.id.et_sellerFinanceCharge));
        // ¥ on either spinner: both fields clear, the partner spinner follows, capped at the price.
        choose(a, R.id.sp_sellerFinanceCharge, 1);
        assertEquals("", text(a, R.id.et_buyerFinanceCharge));
        assertEquals("￥", text(a, R.id.sp_buyerFinanceCharge));
        type(a, R.id.et_sellerFinanceCharge, "25");
        assertEquals("20.0", text(a, R.id.et_sellerFinanceCharge));
        assertEquals("0.0", text(a, R.id.et_buyerFinanceCharge));
        type(a, R.id.et_buyerFinanceCharge, "6");
        assertEquals("14.0", text(a, R.id.et_sellerFinanceCharge));

        // Freight: % links the pair, ¥ leaves them apart.
        choose(a, R.id.sp_transportType, 1);
        type(a, R.id.et_buyerFreight, "35");
        // In percent, the buyer's 35 gives the seller 100 - 35 = 65.0; once in ¥, the seller field
        // is left empty.
        assertEquals("65.0", text(a, R.id.et_sellerFreight));
        choose(a, R.id.sp_buyerFreight, 1);
        assertEquals("￥", text(a, R.id.sp_sellerFreight));
        type(a, R.id.et_buyerFreight, "0.3");
        assertEquals("", text(a, R.id.et_sellerFreight));
        // The deposit in ¥ starts empty again.
        type(a, R.id.et_earnestMoney, "10");
        choose(a, R.id.sp_earnestMoney, 1);
        // Switching the deposit to ¥ empties it and shows the tv_earnestMoney row.
        assertEquals("", text(a, R.id.et_earnestMoney));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_earnestMoney).getVisibility());

        // Confirm asks for the emptied deposit; the split goes in its own unit (¥ 0), the deposit in %.
        type(a, R.id.et_sellerFreight, "0.2");
        tap(a, R.id.tv_affirm);
        assertEquals("请输入定金", toast());
        choose(a, R.id.sp_earnestMoney, 0);
        type(a, R.id.et_earnestMoney, "10");
        tap(a, R.id.tv_affirm);
        assertTrue(a.isFinishing());
        // The deposit, back at position 0 (%), is stored as type 1, while the finance split left
        // in ¥ is stored as type 0.
        assertEquals(1, stored(2).get("depositType").getAsInt());
        assertEquals(0, stored(2).get("financeChargeType").getAsInt());
    }

    @Test
    public void purchaseTabsListTheOrdersOfEachStatus() {
        PurchaseActivity a = open(PurchaseActivity.class, new Intent());
        // User 2 has one order 已拍下 (2) and one done (1); the other tabs show the placeholder.
        int[] tabs = {R.id.ll_px, R.id.ll_transaction, R.id.ll_failure, R.id.ll_evaluate, R.id.ll_succeed};
        String[] labels = {"已拍下", null, null, null, "订单已完成"};
        String[] orders = {"KX202601060002", null, null, null, "KX202601050001"};
        for (int i = 0; i < tabs.length; i++) {
            tap(a, tabs[i]);
            // The rl_exhibition placeholder shows only on tabs with no orders, and each non-empty
            // tab lists exactly one row.
            assertEquals(labels[i] == null ? View.VISIBLE : View.GONE, a.findViewById(R.id.rl_exhibition).getVisibility());
            if (labels[i] != null) {
                View row = row(a, R.id.rv_show, 0).itemView;
                assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_show)).getAdapter().getItemCount());
                assertEquals(labels[i], ((TextView) row.findViewById(R.id.tv_tj)).getText().toString());
                assertEquals("订单编号：" + orders[i], ((TextView) row.findViewById(R.id.tv_orderNo)).getText().toString());
            }
        }
        // A done order: evaluate opens the rating screen for it.
        tap(row(a, R.id.rv_show, 0).itemView.findViewById(R.id.ll_evaluate));
        Intent evaluate = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(1, evaluate.getIntExtra("orderId", -1));
    }

    @Test
    public void purchaseRowActions() {
        PurchaseActivity a = open(PurchaseActivity.class, new Intent());
        View row = row(a, R.id.rv_show, 0).itemView;
        tap(row);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("orderId", -1));
        // Both the row itself and its confirm button open order 2.
        tap(row.findViewById(R.id.ll_affirm));
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("orderId", -1));
        tap(row.findViewById(R.id.ll_phone));
        assertNull(toast());
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());

        tap(row.findViewById(R.id.ll_cancel));
        tapInDialog("确认");
        // Cancelling the only 已拍下 order sets it to -1 and empties the tab, so the placeholder
        // replaces the list.
        assertEquals(-1, stored(2).get("status").getAsInt());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_exhibition).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_show).getVisibility());
    }

    @Test
    public void evaluateLabelsEachStarRow() {
        EvaluateActivity a = open(EvaluateActivity.class, order(EvaluateActivity.class, 1));
        // Tapping star rows 4, 0 and 2 labels the three ratings 好评, 差评 and 中评.
        tap(row(a, R.id.rv_show, 4).itemView);
        tap(row(a, R.id.rv_show2, 0).itemView);
        tap(row(a, R.id.rv_show3, 2).itemView);
        assertEquals("好评", text(a, R.id.tv_good));
        assertEquals("差评", text(a, R.id.tv_good2));
        assertEquals("中评", text(a, R.id.tv_good3));
    }

    @Test
    public void aRowShownAgainUnderAnotherTabShowsOnlyThatTabsButtons() {
        PurchaseActivity a = open(PurchaseActivity.class, new Intent());
        tap(a, R.id.ll_succeed);
        // Binding the row under the completed tab first makes its evaluate and contract buttons
        // visible before the holder is bound again under 已拍下.
        row(a, R.id.rv_show, 0);
        tap(a, R.id.ll_px);
        View row = row(a, R.id.rv_show, 0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.ll_evaluate).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_contract).getVisibility());
        // Moving order 2 to status 1 puts it under the transaction tab, where its confirm button
        // is hidden.
        stored(2).addProperty("status", 1);
        tap(a, R.id.ll_transaction);
        assertEquals(View.GONE, row(a, R.id.rv_show, 0).itemView.findViewById(R.id.ll_affirm).getVisibility());
    }
}
