/*
 * Final step of phone registration: the user enters an email and a password twice, the input is
 * checked locally, and it is posted together with the code, phone and uuid extras that the
 * launching screen put into the intent. initView wires the confirm button to onClick, which
 * validates the input and builds the request map. registerPhone then sends that map as JSON and
 * handles the outcome on the UI thread. On success ResultActivity opens with type REGISTER;
 * otherwise the server message or a network toast is shown.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_affirm;
    private EditText et_mailbox;
    private EditText et_password;
    private EditText et_password2;

    @Override
    protected int getLayout() {
        return R.layout.activity_set_pass_word;
    }

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        setTitleImg(R.mipmap.back_black);
        tv_affirm = findViewById(R.id.tv_affirm);
        et_mailbox = findViewById(R.id.et_mailbox);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        tv_affirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Discards a tap that Utils.isFastClick flags as a rapid repeat for this view id, to keep
        // quick double taps from posting the form twice.
        if (Utils.isFastClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.tv_affirm:
                String mailbox = et_mailbox.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String password2 = et_password2.getText().toString().trim();
                // The checks run in order and stop at the first failure, so only one toast
                // appears: empty email, malformed email, empty password, empty confirmation,
                // password under 6 characters, then mismatch. Input is trimmed first, so outer
                // spaces never count toward the minimum: "  abc12 " becomes "abc12", length 5, and
                // is rejected.
                if (StringUtil.isEmpty(mailbox)) {
                    showToast("请输入邮箱");
                    return;
                }
                if (!StringUtil.isEmail(mailbox)) {
                    showToast("请输入正确的邮箱");
                    return;
                }
                if (StringUtil.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                if (StringUtil.isEmpty(password2)) {
                    showToast("请确认密码");
                    return;
                }
                if (password.length() < 6) {
                    showToast("密码长度不能小于6位");
                    return;
                }
                if (!password2.equals(password)) {
                    showToast("密码输入不一致");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The code, phone and uuid values come from intent extras set by the caller, and
                // getSerializableExtra returns null for any that is absent; note the phone extra
                // is sent under the key mobile.
                map.put("code", getIntent().getSerializableExtra("code"));
                map.put("email", mailbox);
                map.put("mobile", getIntent().getSerializableExtra("phone"));
                map.put("password", password);
                map.put("repassword", password2);
                map.put("uuid", getIntent().getSerializableExtra("uuid"));
                registerPhone(map);
                break;
            default:
                break;
        }
    }

    /**
     * 提交手机号注册
     */
    private void registerPhone(final Map<String, Object> map) {
        String jsonString = new Gson().toJson(map);
        // The OkHttp callbacks arrive off the main thread, so each branch posts its dialog and
        // navigation work through runOnUiThread.
        OkHttpUtil.doPost(this, UrlUtil.POST_REGISTERPHONE, jsonString,
                true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                OkHttpUtil.closePd();
                                DialogUtil.getInstance().showToast(SetPassWordActivity.this, "连接超时，请检查您的网络");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the callback thread because it can be consumed
                        // only once, and only the resulting string is handed to the UI runnable.
                        final String result = response.body().string();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // JSONUtil.isStatus decides success from the raw response text. On
                                // failure, closePd dismisses the progress dialog and the server's
                                // message is shown as a toast.
                                if (JSONUtil.isStatus(result)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "REGISTER");
                                    openActivity(ResultActivity.class, bundle);
                                } else {
                                    OkHttpUtil.closePd();
                                    DialogUtil.getInstance().showToast(SetPassWordActivity.this, JSONUtil.getMessage(result));
                                }
                            }
                        });
                    }
                });
    }
}
