/*
 * Drives sign-in, registration, SMS codes, password changes and WeChat sign-in end to end under
 * Robolectric. The intent each screen starts is fed into the next activity the test builds. The
 * server from StandIn.start() records every SMS code it issues in its store, where codeOf and
 * otherThan read them back so tests can type a right or wrong code. Progress is checked through
 * toasts, started intents, the "token" and "user" values in SpUtil, and the users table. Every
 * activity is built through this class's open, so tearDown can destroy them all before stopping
 * the server.
 */
package com.ss.kuxiao.application.login;

import static com.ss.kuxiao.application.StandIn.login;
import static com.ss.kuxiao.application.StandIn.tap;
import static com.ss.kuxiao.application.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.activity.LoginActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.ModificationPasswordActivity;
import com.ss.kuxiao.application.activity.MySettingActivity;
import com.ss.kuxiao.application.activity.RegisterActivity;
import com.ss.kuxiao.application.activity.ResultActivity;
import com.ss.kuxiao.application.activity.SetPassWordActivity;
import com.ss.kuxiao.application.activity.VerificationActivity;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.view.CodeEditView;
import com.ss.kuxiao.server.StandInServer;
import com.ss.kuxiao.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 11: sign-in, registration, SMS codes, passwords, WeChat sign-in and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private StandInServer s;
    /**
     * Controllers of every activity built by open, kept so tearDown can run each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // EventBus.getDefault() is shared across the whole process, so a LoginActivity left
            // subscribed would also receive wxLogin events posted by later tests.
            c.pause().stop().destroy(); // LoginActivity leaves the EventBus
        }
        StandIn.stop();
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        // Each assertToast taps sign-in and reads the toast; the order runs empty phone, too-short
        // phone, then the backend's message for a wrong password.
        assertToast("手机号不能为空", login, R.id.tv_login3);
        type(login, R.id.et_phone, "12345");
        assertToast("请输入正确的手机号", login, R.id.tv_login3);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        assertToast("用户不存在/密码错误", login, R.id.tv_login3);

        type(login, R.id.et_password, "123456");
        tap(login, R.id.tv_login3);
        started(login, MainActivity.class);
        // The saved token resolves to user 1 in the server's store, so the login really used that
        // account.
        assertEquals("1", s.store.user(SpUtil.getInstance().getString("token")).get("userId").getAsString());
        assertTrue(SpUtil.getInstance().getString("user").contains("13800000001"));
    }

    @Test
    public void smsCodeLoginWithResentCode() {
        LoginActivity login = open(LoginActivity.class, null);
        // tv_typePhone switches to SMS-code sign-in, where iv_getCode requests a code.
        tap(login, R.id.tv_typePhone);
        assertToast("请输入手机号", login, R.id.iv_getCode);
        type(login, R.id.et_phone, "13800000002");
        tap(login, R.id.iv_getCode);
        Intent sent = started(login, VerificationActivity.class);
        // The code's type "1006" and its uuid travel to the verification screen; the uuid is kept
        // to read the first code and later to tell the resent one apart.
        assertEquals("1006", sent.getStringExtra("type"));
        String firstUuid = sent.getStringExtra("uuid");

        VerificationActivity verify = open(VerificationActivity.class, sent);
        TextView time = verify.findViewById(R.id.tv_time);
        assertEquals("(+86)13800000002", ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("60s后可重新发送验证码", time.getText().toString());
        // While the 60 s countdown runs, the resend link is disabled.
        assertFalse(time.isEnabled());
        // wrong() always yields a six-digit code different from the real one, so this exercises
        // only the mismatch path.
        enterCode(verify, wrong(codeOf(firstUuid)));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Advancing the main looper by 60 s runs the countdown out and re-enables resend without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", time.getText().toString());
        tap(verify, R.id.tv_time);
        // Resend stores a second code under a new uuid; otherThan picks it, which assumes these
        // two are the only codes in the store.
        Store.Sms resend = otherThan(firstUuid);
        enterCode(verify, resend.code); // checked against the resend's uuid
        started(verify, MainActivity.class);
        assertEquals("2", s.store.user(SpUtil.getInstance().getString("token")).get("userId").getAsString());
    }

    @Test
    public void phoneRegistrationThenSetPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.tv_register);
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        type(register, R.id.et_phone, "13900000003");
        assertToast("请勾选协议", register, R.id.tv_submit);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        tap(register, R.id.tv_submit);
        Intent sent = started(register, VerificationActivity.class);

        VerificationActivity verify = open(VerificationActivity.class, sent);
        enterCode(verify, codeOf(sent.getStringExtra("uuid")));
        // Verifying the code already saves a token that the server maps to a user, before any
        // password is set.
        assertNotNull(s.store.user(SpUtil.getInstance().getString("token")));
        // SetPassWordActivity gets the code, phone and uuid the verification screen holds.
        Intent next = started(verify, SetPassWordActivity.class);
        assertEquals("13900000003", next.getStringExtra("phone"));
        assertEquals(codeOf(sent.getStringExtra("uuid")), next.getStringExtra("code"));

        SetPassWordActivity set = open(SetPassWordActivity.class, next);
        // The screen rejects a malformed address first, then mismatched passwords, and only then
        // accepts the valid pair.
        type(set, R.id.et_mailbox, "zhang@qq");
        assertToast("请输入正确的邮箱", set, R.id.tv_affirm);
        type(set, R.id.et_mailbox, "zhangwei@163.com");
        type(set, R.id.et_password, "abc123");
        type(set, R.id.et_password2, "abc124");
        assertToast("密码输入不一致", set, R.id.tv_affirm);
        type(set, R.id.et_password2, "abc123");
        tap(set, R.id.tv_affirm);
        ResultActivity result = open(ResultActivity.class, started(set, ResultActivity.class));
        assertEquals("注册成功", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        JsonObject user = s.store.find("users", "phonenumber", "13900000003");
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("zhangwei@163.com", user.get("email").getAsString());
    }

    @Test
    public void forgotPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.tv_forget);
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        // In forgot-password mode the screen is titled "忘记密码" and validates the phone through
        // tv_verification.
        assertEquals("忘记密码", ((TextView) register.findViewById(R.id.tv_name)).getText().toString());
        assertToast("手机号不能为空", register, R.id.tv_verification);
        type(register, R.id.et_phone, "1380000000");
        assertToast("请输入正确的手机号", register, R.id.tv_verification);
        type(register, R.id.et_phone, "13800000001");
        tap(register, R.id.tv_verification);

        ModificationPasswordActivity change = open(ModificationPasswordActivity.class,
                started(register, ModificationPasswordActivity.class));
        tap(change, R.id.tv_getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // otherThan(null) returns the first code the map yields, since uuid.equals(null) is false
        // for any non-null uuid; this test sends just one code.
        type(change, R.id.et_code, otherThan(null).code);
        type(change, R.id.et_password, "abc12");
        type(change, R.id.et_repassword, "abc12");
        // Checks run in order: fewer than six characters ("abc12" has 5), then a special symbol
        // ("abc12!"), then a mismatch with the repeat field.
        assertToast("密码不少于6个字符", change, R.id.tv_affirm);
        type(change, R.id.et_password, "abc12!");
        assertToast("密码不能使用特殊符号", change, R.id.tv_affirm);
        type(change, R.id.et_password, "abc123");
        assertToast("两次输入的密码不一致", change, R.id.tv_affirm);
        type(change, R.id.et_repassword, "abc123");
        tap(change, R.id.tv_affirm);
        ResultActivity result = open(ResultActivity.class, started(change, ResultActivity.class));
        assertEquals("密码修改成功! ", ((TextView) result.findViewById(R.id.tv_tex)).getText().toString());
        // The changed password is stored on user 1, the account whose phone was entered.
        assertEquals("abc123", s.store.find("users", "userId", "1").get("password").getAsString());
    }

    @Test
    public void weChatLoginNewAccountBindsPhone() {
        LoginActivity login = open(LoginActivity.class, null);
        // Robolectric has no WeChat client, so tapping the icon only shows the install-it dialog;
        // the sign-in result is then posted by hand.
        tap(login, R.id.iv_login_wx);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "请先安装微信客户端", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(dialog.isShowing() && !found.isEmpty());

        postWxLogin("wx-union-0001"); // as WXEntryActivity does after an authorised sign-in
        Intent bind = started(login, RegisterActivity.class);
        // A unionid the server does not know leads to phone binding with type "1004".
        assertEquals("1004", bind.getStringExtra("type"));
        RegisterActivity register = open(RegisterActivity.class, bind);
        assertEquals("绑定手机号", ((TextView) register.findViewById(R.id.tv_name)).getText().toString());
        type(register, R.id.et_phone, "13900000005");
        tap(register, R.id.tv_verification);
        Intent sent = started(register, VerificationActivity.class);
        assertEquals("1004", sent.getStringExtra("type"));

        VerificationActivity verify = open(VerificationActivity.class, sent);
        enterCode(verify, codeOf(sent.getStringExtra("uuid")));
        assertEquals("REGISTER", started(verify, ResultActivity.class).getStringExtra("type"));
        // The newly registered user now carries the unionid used at sign-in.
        assertEquals("wx-union-0001", s.store.find("users", "phonenumber", "13900000005").get("unionid").getAsString());

        // Emptying the token means any token read after the next sign-in can only come from that
        // sign-in.
        SpUtil.getInstance().savaString("token", "");
        postWxLogin("wx-union-0001"); // now known: signed in at once
        // With the unionid now known, sign-in goes straight to MainActivity without binding.
        started(login, MainActivity.class);
        assertEquals("13900000005", s.store.user(SpUtil.getInstance().getString("token")).get("phonenumber").getAsString());
    }

    @Test
    public void weChatLoginKnownAccountWithoutPhone() {
        JsonObject wx = new JsonObject();
        wx.addProperty("unionid", "wx-union-0002");
        // Seeds a user that has the unionid but an empty phone number, which leads to binding with
        // type "1005" instead of "1004".
        wx.addProperty("phonenumber", "");
        s.store.insert("users", "userId", wx);
        LoginActivity login = open(LoginActivity.class, null);
        postWxLogin("wx-union-0002");
        Intent bind = started(login, RegisterActivity.class);
        assertEquals("1005", bind.getStringExtra("type"));
        RegisterActivity register = open(RegisterActivity.class, bind);
        type(register, R.id.et_phone, "13800000001");
        tap(register, R.id.tv_verification);
        Intent sent = started(register, VerificationActivity.class);

        VerificationActivity verify = open(VerificationActivity.class, sent);
        enterCode(verify, codeOf(sent.getStringExtra("uuid")));
        started(verify, ResultActivity.class);
        // The phone's account now carries the unionid.
        assertEquals("wx-union-0002", s.store.find("users", "userId", "1").get("unionid").getAsString());
        // Binding an existing phone signs in as that account, user 1, rather than creating a new
        // one.
        assertEquals("1", s.store.user(SpUtil.getInstance().getString("token")).get("userId").getAsString());
    }

    @Test
    public void logoutFromSettings() {
        login(1);
        MySettingActivity setting = open(MySettingActivity.class, null);
        // await lets the settings screen's data load before its list is laid out.
        StandIn.await();
        RecyclerView rv = setting.findViewById(R.id.rv_setting);
        // Laying the list out at 1080 by 1920 binds its rows, so position 4 has a view holder to
        // click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(4).itemView.performClick(); // 退出账号
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains "确认" in the confirmation dialog.
        confirm.get(0).performClick();

        assertEquals("", SpUtil.getInstance().getString("token"));
        assertEquals("", SpUtil.getInstance().getString("user"));
        assertTrue(setting.isFinishing());
        // Logout finishes the settings screen and starts LoginActivity with the "exit" extra set
        // to true.
        assertTrue(started(setting, LoginActivity.class).getBooleanExtra("exit", false));
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() moves the activity through create, start and resume and makes it visible before
        // the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen `from` started last, which must be `c`. */
    private static Intent started(Activity from, Class<?> c) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls on one
        // activity step through its starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertToast(String text, Activity a, int id) {
        // The tap is expected to show a toast, and the latest toast's text is then compared.
        tap(a, id);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void enterCode(VerificationActivity v, String code) {
        CodeEditView boxes = v.findViewById(R.id.codeEditView);
        ((EditText) boxes.getChildAt(0)).setText(code);
        StandIn.await();
    }

    private static void postWxLogin(String unionid) {
        // A MessageEvent with action "wxLogin" and the unionid, posted on the default EventBus, is
        // what the open LoginActivity reacts to.
        MessageEvent event = new MessageEvent(null, "wxLogin");
        event.setUnionid(unionid);
        EventBus.getDefault().post(event);
        StandIn.await();
    }

    private String codeOf(String uuid) {
        // Reads the code the server recorded for this uuid in its store's sms map.
        return s.store.sms.get(uuid).code;
    }

    /** The code sent with another uuid than this one. */
    private Store.Sms otherThan(String uuid) {
        // Returns the first code whose uuid differs, in the map's iteration order.
        for (Store.Sms sms : s.store.sms.values()) {
            if (!sms.uuid.equals(uuid)) {
                return sms;
            }
        }
        throw new AssertionError("no other code sent");
    }

    private static String wrong(String code) {
        // wrong("000000") gives "111111" and wrong("123456") gives "000000", so the result never
        // equals its input.
        return code.equals("000000") ? "111111" : "000000";
    }
}
