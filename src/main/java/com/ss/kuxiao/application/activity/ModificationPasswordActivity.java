/*
 * Lets the user request an SMS verification code for a phone number and then submit a new password
 * together with that code. The number shown comes from the "phone" extra or, when that is empty,
 * from the stored preferences, and both requests read it back from the screen. Requesting a code
 * starts a 60-second countdown and clears isClick, which locks the code button until the timer
 * finishes. A successful send-SMS response stores a uuid, which the password-update request sends
 * back along with the code, both password entries and the mobile number. On success ResultActivity
 * opens with type "FORGET"; on failure the progress dialog is closed and the server message is
 * toasted.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ModificationPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_affirm,tv_phone,tv_getCode;
    private EditText et_password,et_repassword,et_code;
    /**
     * Set only by a successful send-SMS response; until then it is null when updatePassword builds
     * its request body.
     */
    private String uuid;

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        setTitleImg(R.mipmap.back_black);
        setTitle("修改密码");

        tv_affirm = findViewById(R.id.tv_affirm);
        tv_phone  = findViewById(R.id.tv_phone);
        tv_getCode  = findViewById(R.id.tv_getCode);

        et_code  = findViewById(R.id.et_code);
        et_password  = findViewById(R.id.et_password);
        et_repassword  = findViewById(R.id.et_repassword);

        // The extra may be absent, so phone can be null; then, as for an empty extra, the stored
        // number is shown.
        String phone = getIntent().getStringExtra("phone");

        LoginActivityCollector.addActivity(this);
        if(!StringUtil.isEmpty(phone)){
            tv_phone.setText(phone);
        }else {
            tv_phone.setText(SpUtil.getInstance().getString("phone"));
        }

        tv_affirm.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
    }

    /**
     * False from the moment a code is requested until the timer's onFinish, so taps on the code
     * button during the countdown do nothing.
     */
    private boolean isClick = true;

    @Override
    public void onClick(View view) {

        // Repeated taps on the same view id that Utils.isFastClick reports as too quick are
        // dropped before any check or request.
        if (Utils.isFastClick(view.getId())) {
            return;
        }

        switch (view.getId()){
            case R.id.tv_affirm:
                // Fields are checked in the order code, repeat password, password; only the first
                // empty one is reported, using that field's own hint as the message.
                if (StringUtil.isEmpty(getEd(et_code))) {
                    showToast(et_code.getHint().toString().trim());
                    return;
                }
                if (StringUtil.isEmpty(getEd(et_repassword))) {
                    showToast(et_repassword.getHint().toString().trim());
                    return;
                }
                if (StringUtil.isEmpty(getEd(et_password))) {
                    showToast(et_password.getHint().toString().trim());
                    return;
                }
                // Only the first password entry is length-checked: "12345" (5 characters) is
                // rejected, while "123456" passes.
                if (getEd(et_password).length() < 6) {
                    showToast("密码不少于6个字符");
                    return;
                }
                if (StringUtil.isSpecialChar(getEd(et_password)) || StringUtil.isSpecialChar(getEd(et_repassword))) {
                    showToast("密码不能使用特殊符号");
                    return;
                }

                updatePassword();
                break;

            case R.id.tv_getCode:
                if (!isClick) {
                    return;
                }
                // The number is read from the displayed text, so it is either the extra or the
                // stored value chosen in initView.
                String phoneNumber = tv_phone.getText().toString().trim();
                // The countdown starts and the button is locked before the request is sent, so it
                // stays locked for the full 60 seconds even if sending fails.
                timer.start();
                isClick = false;
                tv_getCode.setTextColor(getResources().getColor(R.color.but_h));
                tv_getCode.setBackground(getResources().getDrawable(R.drawable.code_bg));
                bindVerification(phoneNumber);
                break;

        }

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_modification_password;
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms; for example, 59400 ms left gives second 59 and
     * "59s后重新获取", and 5000 ms gives "05s后重新获取". A zero second is skipped, and onFinish restores
     * the label, colours and isClick.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            if (second != 0) {
                tv_getCode.setText(String.valueOf(second < 10 ? "0" + second : second) +"s后重新获取" );
            }
        }
        public void onFinish() {
            isClick =true;
            tv_getCode.setText("获取验证码");
            tv_getCode.setTextColor(getResources().getColor(R.color.white));
            tv_getCode.setBackground(getResources().getDrawable(R.drawable.search_bg2));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops later ticks and onFinish from updating views of an activity that
        // is already destroyed.
        timer.cancel();
        timer = null;
    }

    private void updatePassword() {
        Map<String,Object> map=new HashMap<>();
        map.put("code",getEd(et_code));
        map.put("password",getEd(et_password));
        map.put("repassword",getEd(et_repassword));
        map.put("uuid",uuid);
        map.put("mobile",tv_phone.getText().toString().trim());

        // OkHttp calls these callbacks off the main thread, so each result is passed to
        // runOnUiThread before any view or toast is touched.
        OkHttpUtil.doPost(this, UrlUtil.UPDATEP_ASSWORD, new Gson().toJson(map), false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here on the callback thread; only the resulting string is
                // handed to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "FORGET");
                            openActivity(ResultActivity.class, bundle);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });


    }

    private void bindVerification(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        OkHttpUtil.doPost(this, UrlUtil.SENDSMS, new Gson().toJson(map), false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            showToast("验证码已发送");
                            // Kept for updatePassword, which sends it back with the code the user
                            // types in.
                            uuid=JSONUtil.getUuid(result);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
