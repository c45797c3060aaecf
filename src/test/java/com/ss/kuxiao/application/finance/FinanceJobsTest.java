/*
 * Robolectric tests of the financing, insurance and logistics flows, run as user 2 against a
 * server started before each test and stopped after it. Each flow goes from the goods list, which
 * shows an order count and a sum in 万元, through 详情 to the details screen, whose 申请 opens the form.
 * fill and pickToday complete the form, submit posts it, and the test reads the new row from the
 * applications table and then checks the updated totals. One further test shows the form refuses
 * to submit until every field is set.
 */
package com.ss.kuxiao.application.finance;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.row;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.tapInDialog;
import static com.ss.kuxiao.application.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.DistributionActivity;
import com.ss.kuxiao.application.activity.DistributionApplyActivity;
import com.ss.kuxiao.application.activity.DistributionDetailsActivity;
import com.ss.kuxiao.application.activity.FinancingActivity;
import com.ss.kuxiao.application.activity.FinancingApplyActivity;
import com.ss.kuxiao.application.activity.FinancingDetailsActivity;
import com.ss.kuxiao.application.activity.InsuranceActivity;
import com.ss.kuxiao.application.activity.InsuranceApplyActivity;
import com.ss.kuxiao.application.activity.InsuranceDetailsActivity;
import com.ss.kuxiao.application.item.FinancingItem;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Issue 19: financing, insurance and logistics (user 2, who has one financing application). */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {
    /**
     * Toast shown after a successful submit; openAndApply also expects the form to be finishing by
     * then.
     */
    private static final String DONE = "申请成功，工作人员近期会和您联系，请保持电话畅通！";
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
    public void financing() {
        FinancingItem.RowsBean bean = openAndApply(FinancingActivity.class, FinancingDetailsActivity.class, FinancingApplyActivity.class,
                "库存融资：最高融资车价80%，年化利率6.5%起，最长12个月", "1次", "20万元");
        assertEquals(1, (int) bean.getGoodsId());
        JsonObject app = lastApplication();
        assertEquals("financing", app.get("kind").getAsString());
        assertEquals("融资类型", app.get("financingType").getAsString());
        // fill typed 12 into the amount field, and both dates were picked as today.
        assertEquals("12", app.get("loanAmount").getAsString());
        assertEquals(today(), app.get("loanStartTime").getAsString());
        assertEquals(today(), app.get("loanEndTime").getAsString());
        // The totals now count both applications: 20 + 12 万元.
        assertTotals(FinancingActivity.class, "2次", "32万元");
    }

    @Test
    public void insurance() {
        openAndApply(InsuranceActivity.class, InsuranceDetailsActivity.class, InsuranceApplyActivity.class,
                "商业车险：交强险+三者险100万，经销商专属费率", "0次", "0万元");
        JsonObject app = lastApplication();
        // The first insurance row is goods 3; logistics below uses goods 5.
        assertEquals(3, app.get("goodsId").getAsInt());
        assertEquals("保险类型", app.get("insureType").getAsString());
        assertEquals(today(), app.get("insureEndTime").getAsString());
        // Totals go from 0次 and 0万元 to 1次 and 12万元, one application of 12.
        assertTotals(InsuranceActivity.class, "1次", "12万元");
    }

    @Test
    public void logistics() {
        openAndApply(DistributionActivity.class, DistributionDetailsActivity.class, DistributionApplyActivity.class,
                "大板车运输：全国300城直达，门到门交付", "0次", "0万元");
        JsonObject app = lastApplication();
        assertEquals(5, app.get("goodsId").getAsInt());
        assertEquals("物流方式", app.get("logisticsType").getAsString());
        assertEquals("收货地址", app.get("receivingAddress").getAsString());
        assertEquals(today(), app.get("deliveryTime").getAsString());
        assertTotals(DistributionActivity.class, "1次", "12万元");
    }

    @Test
    public void eachFieldIsRequiredWithItsHintAsTheMessage() {
        // The form is built straight from the first goods' bean, without going through the list
        // and details screens.
        FinancingApplyActivity form = Robolectric.buildActivity(FinancingApplyActivity.class, new Intent()
                .putExtra("bean", firstGoods(FinancingActivity.class))).setup().get();
        tap(form.findViewById(R.id.tv_submit));
        // With nothing filled in, the first field's hint becomes the toast.
        assertEquals("请输入品牌名称", ShadowToast.getTextOfLatestToast());
        fill(form.getWindow().getDecorView());
        ((EditText) form.findViewById(R.id.et_loanAmount)).setText("  ");
        // An amount of only spaces still counts as empty, so its hint 请输入贷款金额 is shown.
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_loanAmount)).setText("12");
        tap(form.findViewById(R.id.tv_submit));
        // Text fields are checked first, then the start date and then the end date.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pickToday(form.findViewById(R.id.tv_startTime));
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The table still holds its one earlier row, so no refused submit reached the server.
        assertEquals(1, s.store.table("applications").size());
    }

    /**
     * The list shows the goods and totals; 详情 opens the details with the row, whose 申请 opens
     * the form; the filled form is posted and the screen closes with the success message.
     */
    private FinancingItem.RowsBean openAndApply(Class<? extends Activity> list, Class<? extends Activity> details,
                                                Class<? extends Activity> apply, String firstDesc, String orders, String money) {
        Activity a = open(list, null);
        // tv_amount holds the order count and tv_count the money, as the expected values show.
        assertEquals(orders, text(a, R.id.tv_amount));
        assertEquals(money, text(a, R.id.tv_count));
        RecyclerView rv = a.findViewById(R.id.rv_financing);
        // Each list shows two goods.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals(firstDesc, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        tap(row.findViewById(R.id.tv_xq));
        Intent toDetails = shadowOf(a).getNextStartedActivity();
        assertEquals(details.getName(), toDetails.getComponent().getClassName());

        // The details screen and the form are built from the started intents, so each gets the
        // row's bean as its extra.
        Activity d = Robolectric.buildActivity(details, toDetails).setup().get();
        tap(d.findViewById(R.id.tv_sq));
        Intent toApply = shadowOf(d).getNextStartedActivity();
        assertEquals(apply.getName(), toApply.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(apply, toApply).setup().get();
        fill(form.getWindow().getDecorView());
        pickToday(form.findViewById(R.id.tv_startTime));
        // Only forms with an end-date field get a second pick; a null lookup means the form has no
        // such field.
        if (form.findViewById(R.id.tv_endTime) != null) {
            pickToday(form.findViewById(R.id.tv_endTime));
        }
        tap(form.findViewById(R.id.tv_submit));
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Returns the bean the details screen handed on to the form.
        return (FinancingItem.RowsBean) toApply.getSerializableExtra("bean");
    }

    private void assertTotals(Class<? extends Activity> list, String orders, String money) {
        Activity a = open(list, null);
        assertEquals(orders, text(a, R.id.tv_amount));
        assertEquals(money, text(a, R.id.tv_count));
    }

    private static FinancingItem.RowsBean firstGoods(Class<? extends Activity> list) {
        Activity a = open(list, null);
        // tv_sy on a row starts a screen whose intent carries the row's bean; only that bean is
        // kept.
        tap(row(a.findViewById(R.id.rv_financing), 0).findViewById(R.id.tv_sy));
        return (FinancingItem.RowsBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("bean");
    }

    private JsonObject lastApplication() {
        // The newest application is the last element of the table.
        return s.store.table("applications").get(s.store.table("applications").size() - 1).getAsJsonObject();
    }

    /** Types into every field: amounts and prices get 12, the others their hint without "请输入". */
    private static void fill(View v) {
        if (v instanceof EditText) {
            // Worked example: a hint with 金额 or 价 gets 12, while 请输入品牌名称 becomes 品牌名称, as with
            // 融资类型 in the financing row.
            String hint = ((EditText) v).getHint().toString();
            ((EditText) v).setText(hint.contains("金额") || hint.contains("价") ? "12" : hint.replace("请输入", ""));
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fill(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Opens the date picker on the field and confirms the date it opens on (today). */
    private static void pickToday(View field) {
        // Tapping the field opens a date dialog. Its 确定 keeps the date the dialog opened on, which
        // the field then shows as yyyy-MM-dd.
        tap(field);
        tapInDialog("确定");
        assertEquals(today(), ((TextView) field).getText().toString());
    }

    private static String today() {
        // Formats the current date in the default time zone, with the pattern the form fields are
        // compared against.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

}
