/*
 * Logs a member in by password, by SMS code or by WeChat, then loads the user profile and enters
 * MainActivity. Password login posts mobile and password; on success it stores the token and
 * isLogin flag and calls fetchUser. fetchUser saves the user JSON when the status is good, then
 * opens MainActivity and finishes either way. The SMS button posts the phone number and, on
 * success, hands phone and uuid to VerificationActivity. WeChat login sends an SDK auth request;
 * the login only continues when a MessageEvent coded "wxLogin" reaches Event, which posts its
 * unionid. Response codes 1004 and 1005 route to RegisterActivity. EventBus is registered in
 * initView and unregistered in onDestroy, bounding when events are received.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CommomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录注册页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_typePassWord;
    private TextView tv_typePhone;
    private EditText et_password;
    private EditText et_phone;
    private TextView tv_login3;
    /**
     * Row holding the password field, shown in password mode and hidden in SMS mode.
     */
    private RelativeLayout rl_word;
    private RelativeLayout rl_input;
    private TextView tv_forget;
    private TextView tv_register;
    private ImageView iv_login_wx;
    /**
     * Button that requests an SMS code, visible only in SMS mode.
     */
    private ImageView iv_getCode;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        et_password = findViewById(R.id.et_password);
        et_phone = findViewById(R.id.et_phone);
        // Registration lets Event receive MessageEvent posts for as long as this activity lives;
        // onDestroy removes it, so no event reaches a destroyed screen.
        EventBus.getDefault().register(this);
        tv_login3 = findViewById(R.id.tv_login3);
        rl_input = findViewById(R.id.rl_input);
        tv_forget = findViewById(R.id.tv_forget);
        tv_register = findViewById(R.id.tv_register);
        iv_login_wx = findViewById(R.id.iv_login_wx);
        iv_getCode = findViewById(R.id.iv_getCode);
        tv_typePassWord = findViewById(R.id.tv_typePassWord);
        rl_word = findViewById(R.id.rl_word);
        tv_typePhone = findViewById(R.id.tv_typePhone);
        setTitle("会员登录");
        tv_typePhone.setOnClickListener(this);
        tv_typePassWord.setOnClickListener(this);
        iv_getCode.setOnClickListener(this);
        iv_login_wx.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login3.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs the handler on the UI thread. Only the "wxLogin" code is handled; any
     * other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case "wxLogin":
                wxLogin(event);
                break;
        }
    }

    //微信授权后用unionid登录
    private void wxLogin(MessageEvent messageEvent) {
        Map<String, String> map = new HashMap<>();
        // The request carries only the unionid from the event; a null unionid is put into the map
        // unchanged.
        map.put("unionid", messageEvent.getUnionid());
        OkHttpUtil.doPost(this, UrlUtil.WX_LOGIN, new Gson().toJson(map), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    showToast("连接超时，请检查您的网络");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(() -> {
                    // Codes 1004 and 1005 differ only in the "type" extra passed to
                    // RegisterActivity, which also receives the whole event. This activity is
                    // added to LoginActivityCollector rather than finished, so it stays on the
                    // back stack.
                    if (JSONUtil.getCode(result) == 1004) {
                        OkHttpUtil.closePd();
                        Bundle bundle = new Bundle();
                        // putSerializable needs MessageEvent to be Serializable, so the event
                        // object travels in the bundle as a whole.
                        bundle.putSerializable("event", messageEvent);
                        bundle.putString("type", "1004");
                        openActivity(RegisterActivity.class, bundle);
                        LoginActivityCollector.addActivity(LoginActivity.this);
                    } else if (JSONUtil.getCode(result) == 1005) {
                        OkHttpUtil.closePd();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("event", messageEvent);
                        bundle.putString("type", "1005");
                        openActivity(RegisterActivity.class, bundle);
                        LoginActivityCollector.addActivity(LoginActivity.this);
                    } else if (JSONUtil.isStatus(result)) {
                        // The progress dialog stays open on success; fetchUser closes it when the
                        // user request finishes.
                        SpUtil.getInstance().savaString("token", JSONUtil.getToken(result));
                        SpUtil.getInstance().savaBoolean("isLogin", true);
                        fetchUser();
                    } else {
                        OkHttpUtil.closePd();
                        // Any other failure closes the dialog and shows the server message,
                        // leaving the user on this screen.
                        showToast(JSONUtil.getMessage(result));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        Bundle bundle;
        switch (v.getId()) {
            // Password mode highlights its tab, hides the SMS-code button and shows the password
            // row. The SMS tab below does the reverse; neither tab clears the text fields.
            case R.id.tv_typePassWord:
                tv_typePassWord.setTextColor(getResources().getColor(R.color.lan2));
                tv_typePhone.setTextColor(getResources().getColor(R.color.hui2));
                iv_getCode.setVisibility(View.GONE);
                rl_word.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_typePhone:
                tv_typePassWord.setTextColor(getResources().getColor(R.color.hui2));
                tv_typePhone.setTextColor(getResources().getColor(R.color.lan2));
                iv_getCode.setVisibility(View.VISIBLE);
                rl_word.setVisibility(View.GONE);
                break;
            case R.id.tv_login3:
                // Only the phone is validated before posting. The empty check comes before the
                // format check so each case gets its own message, and the password is sent as
                // typed, even when empty.
                String phone = getEditText(et_phone);
                String password = getEditText(et_password);
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                } else {
                    bindLogin(phone, password);
                }
                break;
            case R.id.iv_getCode:
                // The SMS path trims the phone itself before running the same two checks as the
                // login button.
                String smsPhone = et_phone.getText().toString().trim();
                if (StringUtil.isEmpty(smsPhone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtil.isMobileNO(smsPhone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                bindVerification(smsPhone);
                break;
            case R.id.tv_forget:
                // Forget and register both open RegisterActivity, told apart only by the "type"
                // extra.
                bundle = new Bundle();
                bundle.putString("type", "FORGET");
                openActivity(RegisterActivity.class, bundle);
                break;
            case R.id.tv_register:
                bundle = new Bundle();
                bundle.putString("type", "REGISTER");
                openActivity(RegisterActivity.class, bundle);
                break;
            case R.id.iv_login_wx:
                WeiXinLogin();
                break;
        }
    }

    //微信授权登录，未安装微信时弹窗提示
    private void WeiXinLogin() {
        // When WeChat is reported installed, an auth request with scope snsapi_userinfo is sent
        // and the method returns; nothing here waits for the reply.
        if (Utils.isWeixinAvilible(this)) {
            SendAuth.Req req = new SendAuth.Req();
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_bjb";
            iwxapi.sendReq(req);
            return;
        }
        Log.e("检测", "未安装微信");
        // The listener finishes this activity only when it receives confirm false. The two setter
        // calls only assign the button labels.
        CommomDialog dialog = new CommomDialog(this, R.style.dialog, "请先安装微信客户端",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!confirm) {
                            Log.e("点击", "去下载");
                            finish();
                        }
                    }
                });
        dialog.setNegativeButton("确定");
        dialog.setPositiveButton("取消");
        dialog.show();
    }

    //发送验证码
    private void bindVerification(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        // Unlike the other requests, this post passes false for the fourth argument. Its failure
        // and error paths still call closePd.
        OkHttpUtil.doPost(this, UrlUtil.SENDSMS, new Gson().toJson(map), false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    showToast("连接超时，请检查您的网络");
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(() -> {
                    if (JSONUtil.isStatus(result)) {
                        showToast("验证码已发送");
                        // The uuid from the response travels with the phone and type "1006", so
                        // VerificationActivity can match the code to this send.
                        String uuid = JSONUtil.getUuid(result);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        bundle.putString("uuid", uuid);
                        bundle.putString("type", "1006");
                        openActivity(VerificationActivity.class, bundle);
                    } else {
                        OkHttpUtil.closePd();
                        showToast(JSONUtil.getMessage(result));
                    }
                });

            }
        });
    }

    //会员登录
    private void bindLogin(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", password);
        // Passes true like wxLogin; on success the dialog stays open until fetchUser closes it.
        OkHttpUtil.doPost(this, UrlUtil.LOGIN, new Gson().toJson(map), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    showToast("连接超时，请检查您的网络");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(() -> {
                    if (JSONUtil.isStatus(result)) {
                        // The token and isLogin flag are saved before fetchUser, because the user
                        // request relies on the stored token.
                        SpUtil.getInstance().savaString("token", JSONUtil.getToken(result));
                        SpUtil.getInstance().savaBoolean("isLogin", true);
                        fetchUser();
                    } else {
                        // A rejected login closes the dialog here, because fetchUser is not
                        // reached.
                        OkHttpUtil.closePd();
                        showToast(JSONUtil.getMessage(result));
                    }
                });
            }
        });
    }

    //登录请求个人用户信息
    private void fetchUser() {
        // No body is sent; failure closes the dialog and toasts, leaving the user logged in by
        // flag but still on this screen.
        OkHttpUtil.doGet(this, UrlUtil.GET_USER, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    showToast("连接超时，请检查您的网络");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(() -> {
                    // Closing happens once for every response, which ends the dialog left open by
                    // wxLogin or bindLogin.
                    OkHttpUtil.closePd();
                    if (JSONUtil.isStatus(result)) {
                        // The whole response JSON is stored under "user", not just its data part.
                        SpUtil.getInstance().savaString("user", result);
                    } else {
                        showToast(JSONUtil.getMessage(result));
                    }
                    // MainActivity opens whether or not the profile call succeeded, since the
                    // token is already saved; finish removes the login screen from the back stack.
                    openActivity(MainActivity.class);
                    finish();
                });

            }
        });
    }

}
