/*
 * Drives the membership, tier, map, photo and company-certification screens under Robolectric,
 * with a StandIn server started before each test and stopped after it. Each test signs a user in
 * with login, opens an activity through the StandIn helpers and taps its views. It then checks the
 * texts shown, the next Intent the activity started, toasts, and the rows the server's store holds
 * afterwards. The private helpers lay out the tier RecyclerView to read a card, count the rights
 * grid, check which activity a tap started, feed a map callback to the form and return a photo
 * result to it. Each helper expects its page to be open already.
 */
package com.ss.kuxiao.application.member;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.open;
import static com.ss.kuxiao.application.StandIn.tapAtOnce;
import static com.ss.kuxiao.application.StandIn.text;
import static com.ss.kuxiao.application.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.AuthenticationActivity;
import com.ss.kuxiao.application.activity.CoolSellAuthenticationActivity;
import com.ss.kuxiao.application.activity.EnterpriseActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.MapActivity;
import com.ss.kuxiao.application.activity.MemberActivity;
import com.ss.kuxiao.application.activity.MemberQyActivity;
import com.ss.kuxiao.application.activity.OpenMemberActivity;
import com.ss.kuxiao.application.util.ImgUtil;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Server handle returned by StandIn.start. The certification test reads its store to see what
     * the form submitted, and the prefill test edits a stored company before the form opens.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        // Started here and stopped in tearDown, so every test works against its own server handle.
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Reads the tv_num text of the tier card at an adapter position. The RecyclerView is measured
     * and laid out at 1080 by 1000 first so that its view holders exist. Without a layout pass,
     * findViewHolderForAdapterPosition can return null and the chained call then throws.
     */
    private static String card(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_member);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_num)).getText().toString();
    }

    /**
     * Counts the selected tier's rights from the GridView adapter's item count, so the number
     * follows the data rather than how many cells have been drawn.
     */
    private static int rights(Activity a) {
        return ((GridView) a.findViewById(R.id.myGridView)).getAdapter().getCount();
    }

    /**
     * Pops the next Intent recorded as started and checks its target class. Each call consumes one
     * recorded start, so the checks must follow the taps in the same order. If nothing was
     * started, the getComponent call fails.
     */
    private static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void theMembershipPageShowsTheTiersAndTheirRights() throws Exception {
        // User 2's page opens on the 黄金 tier: the name, the expiry, card 3's price of 199 and
        // three rights are all read before any tap.
        login(2);
        MemberActivity a = open(MemberActivity.class, null);
        assertEquals("黄金会员", text(a, R.id.tv_name));
        assertEquals("2027-12-31 23:59:59", text(a, R.id.tv_time3));
        assertEquals("199", card(a, 3));
        assertEquals(3, rights(a));

        // Tapping ll_hj changes the selection, so card 4 then reads 1999 and the grid holds six
        // rights.
        tapAtOnce(a.findViewById(R.id.ll_hj));
        assertEquals("1999", card(a, 4));
        assertEquals(6, rights(a));
        ((GridView) a.findViewById(R.id.myGridView)).performItemClick(null, 3, 3);
        Intent right = started(a, MemberQyActivity.class);
        assertEquals(1, right.getIntExtra("memberType", 0));

        // The upgrade entry leads to certification.
        assertEquals("非4S店企业认证", text(a, R.id.tv_open));
        // The upgrade tap target is tv_open's parent, not the label itself. The same view is
        // tapped again after ll_cj, so where it leads depends on the tier selected at the time of
        // the tap.
        View upgrade = (View) a.findViewById(R.id.tv_open).getParent();
        tapAtOnce(upgrade);
        // With the 黄金 selection, the upgrade goes to CoolSellAuthenticationActivity with type
        // member. Once ll_cj is selected, which shows eight rights, it goes to EnterpriseActivity
        // with type 大b.
        assertEquals("member", started(a, CoolSellAuthenticationActivity.class).getStringExtra("type"));
        tapAtOnce(a.findViewById(R.id.ll_cj));
        assertEquals(8, rights(a));
        tapAtOnce(upgrade);
        assertEquals("大b", started(a, EnterpriseActivity.class).getStringExtra("type"));

        // The Intent captured from the grid click is reused to open the right's page, so the page
        // shows the right for memberType 1 at position 3.
        MemberQyActivity qy = open(MemberQyActivity.class, right);
        assertEquals("员工管理", text(qy, R.id.tv_interestName));
        assertEquals("邀请员工加入企业，最多5名业务员", text(qy, R.id.tv_interestInfo));
        assertEquals("黄金以上会员可享", text(qy, R.id.tv_type));
    }

    @Test
    public void theMembershipPopupOpensTheTierAndItsRights() throws Exception {
        // MainActivity is built and set up directly. After StandIn.await, giving it window focus
        // makes it show the membership popup, which is then read as the application's latest popup
        // window.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await();
        main.windowFocusChanged(true);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapAtOnce(popup);
        // Tapping the popup opens OpenMemberActivity with memberType 0. The default of -1 proves
        // the extra is really present.
        Intent tier = started(main.get(), OpenMemberActivity.class);
        assertEquals(0, tier.getIntExtra("memberType", -1));

        // 黄金 (1): its card, the headline price and the 黄金 rights.
        OpenMemberActivity a = open(OpenMemberActivity.class, new Intent().putExtra("memberType", 1));
        assertEquals("1999", card(a, 4));
        // The headline price has no id of its own, so it is found as the sibling just before the
        // rights grid in their shared parent, and its tv_num is read.
        ViewGroup page = (ViewGroup) a.findViewById(R.id.myGridView).getParent();
        View headline = page.getChildAt(page.indexOfChild(a.findViewById(R.id.myGridView)) - 1);
        assertEquals("超值价199元/年", ((TextView) headline.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(6, rights(a));
        // ll_apply shows a popup, and its iv_look starts MemberQyActivity. The popup must have
        // been dismissed by then, which is checked after the started page is opened.
        tapAtOnce(a.findViewById(R.id.ll_apply));
        PopupWindow apply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapAtOnce(apply.getContentView().findViewById(R.id.iv_look));
        MemberQyActivity qy = open(MemberQyActivity.class, started(a, MemberQyActivity.class));
        assertEquals("车源浏览", text(qy, R.id.tv_interestName));
        assertFalse(apply.isShowing());
    }

    /** Opens the map from the form and lets the map page call back with a place. */
    private static MapActivity pick(EnterpriseActivity form, String callback) throws Exception {
        tapAtOnce(form.findViewById(R.id.iv_location));
        MapActivity map = open(MapActivity.class, started(form, MapActivity.class));
        WebView web = map.findViewById(R.id.myWebView);
        // Invokes the map WebView's client as if the page had navigated to the callback URL. The
        // test then expects the map activity to be finishing and the form to show the place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        return map;
    }

    @Test
    public void theMapPageCallbackBecomesTheAddress() throws Exception {
        login(1);
        EnterpriseActivity form = open(EnterpriseActivity.class, new Intent().putExtra("type", "小b"));
        // The addr parameter is percent-encoded UTF-8. After the callback, the map must be
        // finishing and the form's tv_address must show the decoded text.
        MapActivity map = pick(form, "http://callback?latng=31.2304,121.4737&addr=%E4%B8%8A%E6%B5%B7%E5%B8%82%E6%B5%A6%E4%B8%9C%E6%96%B0%E5%8C%BA");
        assertTrue(map.isFinishing());
        assertEquals("上海市浦东新区", text(form, R.id.tv_address));
    }

    /** Picks a photo for a slot: from the gallery, or from the camera into ImgUtil.imageUri. */
    private static void photo(EnterpriseActivity form, int slot, boolean camera, File png) throws Exception {
        // Tapping the slot shows a chooser dialog: item 0 is the camera and item 1 the gallery.
        tapAtOnce(form.findViewById(slot));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        // Takes the startActivityForResult request the choice produced, so the result delivered
        // below answers that same request.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        if (camera) {
            // The camera request must carry ImgUtil.imageUri as EXTRA_OUTPUT. The static is then
            // pointed at the PNG, and the result carries no data Intent, so the form has to read
            // the photo from that Uri.
            assertEquals(ImgUtil.imageUri, request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // The camera's output goes to a plain file: on JDK 17 Robolectric cannot close a
            // FileProvider stream without --add-opens java.base/java.io.
            ImgUtil.imageUri = Uri.fromFile(png);
            shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            // The gallery path returns the file's Uri as the result data instead.
            shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
    }

    /**
     * Taps 下一步 (tv_xyb) and expects the given toast, which names the first required field still
     * missing.
     */
    private static void checkSays(EnterpriseActivity form, String toast) throws Exception {
        tapAtOnce(form.findViewById(R.id.tv_xyb));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewCompanyIsCertifiedThroughTheCheckedTwoPageForm() throws Exception {
        login(1);
        AuthenticationActivity hub = open(AuthenticationActivity.class, null);
        // The form is reached the way a user reaches it: rl_kx on the hub, then rl_qm on the kind
        // page, with each started Intent captured and opened. A new company's name field starts
        // empty.
        tapAtOnce(hub.findViewById(R.id.rl_kx));
        CoolSellAuthenticationActivity kind = open(CoolSellAuthenticationActivity.class, started(hub, CoolSellAuthenticationActivity.class));
        tapAtOnce(kind.findViewById(R.id.rl_qm));
        EnterpriseActivity form = open(EnterpriseActivity.class, started(kind, EnterpriseActivity.class));
        assertEquals("", text(form, R.id.et_corporateName));

        // The chain of checkSays calls pins the form's validation order: located address, business
        // licence, door-head photo, credit code, contact phone, then region.
        checkSays(form, "请定位地址！");
        pick(form, "http://callback?latng=31.2304,121.4737&addr=%E4%B8%8A%E6%B5%B7%E5%B8%82%E5%BC%A0%E6%B1%9F%E8%B7%AF100%E5%8F%B7");
        checkSays(form, "请上传营业执照！");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One 40 by 30 PNG in the cache directory is used for all four photo slots.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo(form, R.id.iv_businessLicense, false, png);
        checkSays(form, "请上传门头照！");
        // Only the door-head photo takes the camera path; the other three slots use the gallery.
        photo(form, R.id.iv_doorHeadPhoto, true, png);
        photo(form, R.id.iv_receptionPhoto, false, png);
        photo(form, R.id.iv_workshopPhoto, false, png);
        checkSays(form, "请输入统一信用代码！");
        type(form, R.id.et_unifiedCreditCode, "91310115MA1K4XYZ9B");
        type(form, R.id.et_corporateName, "浦东精品车行");
        type(form, R.id.et_corporatePhone, "021-58880001");
        type(form, R.id.et_email, "pd@cheha.example");
        type(form, R.id.et_linkMan, "周经理");
        checkSays(form, "请输入联系人电话");
        type(form, R.id.et_telephone, "13800000001");
        checkSays(form, "请选择区域");

        tapAtOnce(form.findViewById(R.id.tv_select));
        // The region picker is a dialog whose content view's first child holds the options. Child
        // 6 of its first group is tapped, and the form then shows that option's label. The company
        // is later stored with region 4, so the option's position and its stored code differ.
        ViewGroup regions = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        tapAtOnce(((ViewGroup) regions.getChildAt(0)).getChildAt(6));
        assertEquals("华东（江苏、浙江、安徽）", text(form, R.id.tv_select));

        // With page one complete, 下一步 shows cv_show2 and copies the company name into
        // et_corporateName2.
        tapAtOnce(form.findViewById(R.id.tv_xyb));
        assertEquals(View.VISIBLE, form.findViewById(R.id.cv_show2).getVisibility());
        assertEquals("浦东精品车行", text(form, R.id.et_corporateName2));
        // tv_kthy submits the form. It first rejects a missing opening bank. After the four bank
        // fields are typed, it reports success and finishes the form.
        tapAtOnce(form.findViewById(R.id.tv_kthy));
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_openingBank, "招商银行上海张江支行");
        type(form, R.id.et_bankCardNo, "6225880212345678");
        type(form, R.id.et_receivingBank, "招商银行上海张江支行");
        type(form, R.id.et_receivingBankCardNo, "6225880212345678");
        tapAtOnce(form.findViewById(R.id.tv_kthy));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // The stored company must reflect the form: region code 4, corporateType 2, the map's
        // latitude and address, and a door-head photo held under the /api prefix. User 1 must also
        // carry the new corporateId.
        JsonObject company = s.store.find("corporates", "corporateName", "浦东精品车行");
        assertEquals(4, company.get("region").getAsInt());
        assertEquals(2, company.get("corporateType").getAsInt());
        assertEquals("31.2304", company.get("lat").getAsString());
        assertEquals("上海市张江路100号", company.get("address").getAsString());
        assertTrue(s.store.files.containsKey("/api" + company.get("doorHeadPhoto").getAsString()));
        assertEquals(company.get("corporateId"), s.store.find("users", "userId", "1").get("corporateId"));
    }

    @Test
    public void aCompanyWithNoRegionNorBrandAuthorisationIsPrefilled() {
        // Stored company 1 is edited before login, so the form loads it with region 0 and an empty
        // brandAuth list. The region label must then stay empty while the name and bank card still
        // prefill.
        JsonObject company = s.store.find("corporates", "corporateId", "1");
        company.addProperty("region", 0);
        company.add("brandAuth", new JsonArray());
        login(2);
        EnterpriseActivity form = open(EnterpriseActivity.class, new Intent().putExtra("type", "小b"));
        assertEquals("测试车行", text(form, R.id.et_corporateName));
        assertEquals("", text(form, R.id.tv_select));
        assertEquals("6222020200112233445", text(form, R.id.et_receivingBankCardNo));
    }

    @Test
    public void anExistingCompanyIsPrefilledWithItsStoredPhotos() throws Exception {
        login(2);
        // Type 大b makes rl_show2 visible and prefills every field from the stored company,
        // including the region label.
        EnterpriseActivity form = open(EnterpriseActivity.class, new Intent().putExtra("type", "大b"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_show2).getVisibility());
        assertEquals("测试车行", text(form, R.id.et_corporateName));
        assertEquals("91110105MA01ABCD2X", text(form, R.id.et_unifiedCreditCode2));
        assertEquals("北京市朝阳区汽车城12号", text(form, R.id.tv_address));
        assertEquals("直辖市（北京、天津、上海、重庆）", text(form, R.id.tv_select));
        assertEquals("6222020200112233445", text(form, R.id.et_receivingBankCardNo));
        // The stored photos are downloaded from the stand-in in the background (brandAuth last),
        // so 下一步 needs no new pictures.
        Field last = EnterpriseActivity.class.getDeclaredField("brandAuth");
        last.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while ("".equals(last.get(form))) {
            assertTrue("stored photos not downloaded", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // With the stored photos in place, 下一步 passes validation and reveals the second page.
        tapAtOnce(form.findViewById(R.id.tv_xyb));
        assertEquals(View.VISIBLE, form.findViewById(R.id.cv_show2).getVisibility());
    }

    @Test
    public void aCardReboundToTheTopTierShowsThatTiersColoursAndButton() {
        login(2);
        MemberActivity a = open(MemberActivity.class, null);
        // card is called here only for its measure and layout pass, so that the holder at position
        // 3 exists.
        card(a, 3);
        RecyclerView rv = a.findViewById(R.id.rv_member);
        RecyclerView.Adapter ad = rv.getAdapter();
        // Binds position 5 into two holders: one already bound to position 3, and one newly
        // created. Requiring tv_year and tv_xian to match in colour proves that a rebind resets
        // those colours instead of keeping the earlier tier's styling.
        RecyclerView.ViewHolder used = rv.findViewHolderForAdapterPosition(3), fresh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(used, 5);
        ad.onBindViewHolder(fresh, 5);
        for (int id : new int[]{R.id.tv_year, R.id.tv_xian}) {
            assertEquals(((TextView) fresh.itemView.findViewById(id)).getCurrentTextColor(), ((TextView) used.itemView.findViewById(id)).getCurrentTextColor());
        }
        // The rebound open button must show img_open_cj, checked through the resource id the
        // drawable was created from.
        assertEquals(R.mipmap.img_open_cj, shadowOf(((ImageView) used.itemView.findViewById(R.id.iv_open)).getDrawable()).getCreatedFromResId());
    }
}
