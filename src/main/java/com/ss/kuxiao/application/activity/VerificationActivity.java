/*
 * Runs the SMS verification step for phone login, registration and account binding. initView reads
 * the phone, uuid and flow type from the intent and starts a 60-second resend countdown. It also
 * wires the code input so that a complete code is posted to the endpoint chosen by type, while
 * tapping the countdown text requests a new code and replaces uuid. Each post handler, on success,
 * stores the token and the isLogin flag and then calls fetchUser, which saves the user JSON and
 * routes to the next screen by type. OkHttp delivers callbacks off the main thread, so every
 * handler reads the body there and hands UI work to runOnUiThread, sharing the fields phone, uuid,
 * type and code between steps.
 */
package com.ss.kuxiao.application.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.CountDownUtil1;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.view.CodeEditView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * BaseActivity inflates the layout that getLayout returns and calls initView for setup; setBack,
 * openActivity and showToast are inherited from it.
 */
public class VerificationActivity extends BaseActivity{
    private CodeEditView codeEditView;
    private String phone;
    /**
     * Starts as the intent's uuid and is overwritten by each successful resend, so every verify
     * request sends the most recent value.
     */
    private String uuid;
    private TextView tv_phone,tv_time;
    /**
     * Flow selector from the intent: "1004", "1005" or "1006", with anything else, including
     * empty, taking the default registration branch.
     */
    private String type = "";
    private CountDownUtil1 countDownUtil;
    /**
     * Set only on the default branch, so fetchUser can forward the entered code to
     * SetPassWordActivity.
     */
    private String code;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        // Registering here lets fetchUser's "1006" branch close every collected login screen at
        // once with finishAll.
        LoginActivityCollector.addActivity(this);
        phone = getIntent().getStringExtra("phone");
        uuid = getIntent().getStringExtra("uuid");
        type = getIntent().getStringExtra("type");
        codeEditView = findViewById(R.id.codeEditView);
        tv_time = findViewById(R.id.tv_time);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setText("(+86)"+phone);
        // The countdown runs for 60000 ms, which is 60 s, on tv_time, with the suffix text set on
        // the next line; it starts as soon as the screen is built.
        countDownUtil = new CountDownUtil1(tv_time)
                .setCountDownMillis(60000)
                .setCountDownColor(R.color.yellow,R.color.hin_tex_bg);
        countDownUtil.setDJS("后可重新发送验证码");
        countDownUtil.start();
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts before the request is sent, so the timer runs even when
                // the resend then fails.
                countDownUtil.start();
                // Resend the code through the endpoint that matches the current flow type
                switch (type) {
                    case "1004":
                        bindVerification(phone, UrlUtil.PHONESENDSMS);
                        break;
                    case "1006":
                        bindVerification(phone, UrlUtil.SENDSMS);
                        break;
                    default:
                        bindVerification(phone, UrlUtil.REGSENDSMS);
                        break;
                }
            }
        });
        codeEditView.setIsCode(true);
        // A switch on a null String throws NullPointerException, so a missing extra is turned into
        // "" before the input switch or fetchUser's "".equals check can see it.
        if (type == null) type = "";
        // The callback fires once all code cells are filled. The entered code goes to a different
        // endpoint for each flow type, and every successful path ends in fetchUser.
        codeEditView.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String s) {
                Map<String,String> map ;
                // Worked case: with type "1006", tapping resend posts to SENDSMS, entering the
                // code posts to SMSLOGIN, and fetchUser then opens MainActivity.
                switch (type) {
                    case "1004":
                        // Type "1004" sends the nickname, avatar URL and unionid taken from the
                        // "event" extra, so that extra must be present for this branch.
                        MessageEvent newAccountEvent = (MessageEvent) getIntent().getSerializableExtra("event");
                        map = new HashMap<>();
                        map.put("mobile",phone);
                        map.put("nickName",newAccountEvent.getNickName());
                        map.put("avatarUrl",newAccountEvent.getAvatarUrl());
                        map.put("unionid",newAccountEvent.getUnionid());
                        map.put("uuid", uuid);
                        map.put("code", s);
                        addUserBasic(new Gson().toJson(map));
                        break;
                    case "1005":
                        // Type "1005" sends only the unionid from the event, together with phone,
                        // uuid and code.
                        MessageEvent knownAccountEvent = (MessageEvent) getIntent().getSerializableExtra("event");
                        map = new HashMap<>();
                        map.put("mobile",phone);
                        map.put("unionid",knownAccountEvent.getUnionid());
                        map.put("uuid", uuid);
                        map.put("code", s);
                        smsLoginAndSave(new Gson().toJson(map));
                        break;
                    case "1006":
                        // Type "1006" needs no event extra; only the mobile, uuid and code are
                        // sent.
                        map = new HashMap<>();
                        map.put("mobile",phone);
                        map.put("uuid", uuid);
                        map.put("code", s);
                        loginSMS(new Gson().toJson(map));
                        break;
                    default:
                        // bindSMSLOGIN builds its own body from the phone and uuid fields, and the
                        // code is kept in the field for the later SetPassWordActivity hand-off.
                        code = s ;
                        bindSMSLOGIN(code);
                        break;
                }
                Toast.makeText(VerificationActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void afterTextChanged(String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs how many code cells the input view holds.
        LogUtil.showLog(String.valueOf(codeEditView.mTextViewsList.size()));
        // The keyboard is opened at once and again 500 ms later through a Handler bound to the
        // looper of the thread running onResume, which is the main thread.
        codeEditView.openKey();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                codeEditView.openKey();
            }
        }, 500);
    }

    /**
     * Posts {"mobile": phone} to the given url; the three resend endpoints all take the same body.
     */
    private void bindVerification(String phone , String url ) {
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        OkHttpUtil.doPost(this, url, new Gson().toJson(map), false, new Callback() {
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
                // string() performs blocking I/O and consumes the body, so it is read once here on
                // the callback thread, and only the resulting String is passed to the UI thread.
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(s)) {
                            showToast("验证码已发送");
                            // The resent code is checked against its own uuid.
                            uuid = JSONUtil.getUuid(s);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                        }
                    }
                });
            }
        });
    }

    /**
     * Type "1006" path: posts the prepared JSON to SMSLOGIN; success continues in fetchUser, while
     * failure closes the progress dialog and shows the server's message.
     */
    private void loginSMS(String data) {
        OkHttpUtil.doPost(this, UrlUtil.SMSLOGIN, data, false, new Callback() {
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
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(s)) {
                            // The token and login flag are saved before fetchUser runs, so that
                            // call runs with the new session in place.
                            SpUtil.getInstance().savaString("token",JSONUtil.getToken(s));
                            SpUtil.getInstance().savaBoolean("isLogin", true);
                            fetchUser();
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                        }
                    }
                });
            }
        });
    }

    /**
     * Type "1005" path, handled exactly like loginSMS but sent to SMSLOGINANDSAVE.
     */
    private void smsLoginAndSave(String data) {
        OkHttpUtil.doPost(this, UrlUtil.SMSLOGINANDSAVE, data, false, new Callback() {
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
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(s)) {
                            // The token must be stored before fetchUser so that its request runs
                            // under the new session.
                            SpUtil.getInstance().savaString("token",JSONUtil.getToken(s));
                            SpUtil.getInstance().savaBoolean("isLogin", true);
                            fetchUser();
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                        }
                    }
                });
            }
        });
    }

    /**
     * Type "1004" path, handled like loginSMS but sent to ADD_USERBASIC with the profile fields in
     * the body.
     */
    private void addUserBasic(String data) {
        OkHttpUtil.doPost(this, UrlUtil.ADD_USERBASIC, data, false, new Callback() {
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
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(s)) {
                            SpUtil.getInstance().savaString("token",JSONUtil.getToken(s));
                            SpUtil.getInstance().savaBoolean("isLogin", true);
                            fetchUser();
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                        }
                    }
                });
            }
        });
    }


    /**
     * Reached only after one of the four verify calls succeeds; it GETs the current user and then
     * decides the next screen.
     */
    private void fetchUser() {
        OkHttpUtil.doGet(this, UrlUtil.GET_USER, true, new Callback() {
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
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle;
                        if (JSONUtil.isStatus(s)) {
                            // The whole raw response string is stored under "user", not a parsed
                            // object.
                            SpUtil.getInstance().savaString("user", s);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                            return;
                        }
                        // Navigation runs only once the user fetch succeeded; on failure the
                        // screen stays with the server's message. Only type "1006" clears the
                        // login stack and opens MainActivity; registration (no type) goes on to
                        // SetPassWordActivity with the code it kept; the WeChat types go to
                        // ResultActivity with "REGISTER".
                        if ("1006".equals(type)) {
                            // The collector is emptied before MainActivity opens, so the login
                            // screens, including this one, do not stay on the back stack.
                            LoginActivityCollector.finishAll();
                            openActivity(MainActivity.class);
                        } else if ("".equals(type)) {
                            // Worked case: after a resend, the uuid passed here is the one
                            // returned by bindVerification and not the intent's original value.
                            bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("phone", phone);
                            bundle.putString("uuid", uuid);
                            openActivity(SetPassWordActivity.class, bundle);
                        } else {
                            bundle = new Bundle();
                            bundle.putString("type", "REGISTER");
                            openActivity(ResultActivity.class,bundle);
                        }
                    }
                });
            }
        });
    }


    /**
     * Default registration path: builds the body from the phone and uuid fields and the entered
     * code, posts it to SMSLOGINANDSAVEPHONE, and on success stores the token and login flag and
     * then calls fetchUser.
     */
    private void bindSMSLOGIN(String s) {
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        map.put("uuid",uuid);
        map.put("code",s);
        OkHttpUtil.doPost(this, UrlUtil.SMSLOGINANDSAVEPHONE, new Gson().toJson(map), false, new Callback() {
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
                final String s = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(s)) {
                            SpUtil.getInstance().savaString("token",JSONUtil.getToken(s));
                            SpUtil.getInstance().savaBoolean("isLogin", true);
                            fetchUser();
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(s));
                        }
                    }
                });
            }
        });
    }


}
