/*
 * Checks a phone number, asks the server to send an SMS code, then opens VerificationActivity with
 * the phone and the returned uuid. For the "FORGET" type it skips the SMS request and goes
 * straight to ModificationPasswordActivity. The "type" intent extra, read in initView, sets both
 * the layout and the button path. "FORGET", "1004" and "1005" hide the agreement row and submit
 * button and use tv_verification; any other type shows the agreement text built by configColor and
 * uses tv_submit. For "1004" and "1005" the MessageEvent extra is kept and passed on with the type
 * after a successful SMS request. Replies are read on OkHttp's thread and handled inside
 * runOnUiThread.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 手机验证
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox checkbox;
    private EditText et_phone;
    private TextView tv_submit, tv_verification, protocolTv, tv_show, tv_name;
    private LinearLayout ll_tcp;
    private ImageView iv_img2;
    /**
     * Set once in initView from the "type" intent extra. onClick and both SMS callbacks check it
     * again later.
     */
    private String type;

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    /**
     * Filled only for types "1004" and "1005". It is forwarded to VerificationActivity together
     * with the type.
     */
    private MessageEvent messageEvent;

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        setTitleImg(R.mipmap.back_black);
        // Adds this activity to the collection kept by LoginActivityCollector.
        LoginActivityCollector.addActivity(this);
        checkbox = findViewById(R.id.checkbox);
        ll_tcp = findViewById(R.id.ll_tcp);
        et_phone = findViewById(R.id.et_phone);
        tv_verification = findViewById(R.id.tv_verification);
        tv_name = findViewById(R.id.tv_name);
        iv_img2 = findViewById(R.id.iv_img2);
        protocolTv = findViewById(R.id.protocolTv);
        tv_show = findViewById(R.id.tv_show);
        tv_submit = findViewById(R.id.tv_submit);

        type = getIntent().getStringExtra("type");
        // The FORGET and binding branches set the same views. They differ in the heading text, and
        // only the binding branch also keeps the MessageEvent extra.
        if (type.equals("FORGET")) {
            tv_show.setText("手机号验证");
            tv_name.setText("忘记密码");
            ll_tcp.setVisibility(View.GONE);
            iv_img2.setImageResource(R.mipmap.lock);
            tv_submit.setVisibility(View.GONE);
            tv_verification.setVisibility(View.VISIBLE);
        } else if ("1004".equals(type) || "1005".equals(type)) {
            messageEvent = (MessageEvent) getIntent().getSerializableExtra("event");
            tv_show.setText("手机号验证");
            tv_name.setText("绑定手机号");
            ll_tcp.setVisibility(View.GONE);
            iv_img2.setImageResource(R.mipmap.lock);
            tv_submit.setVisibility(View.GONE);
            tv_verification.setVisibility(View.VISIBLE);
        } else {
            // Any other type gets the registration layout, where these two bracketed titles become
            // tappable links inside protocolTv.
            List<String> colors = Arrays.asList("《隐私政策》", "《用户协议》");
            configColor(colors);
        }
        tv_submit.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
    }

    /**
     * 协议文案
     *
     * @param list
     */
    private void configColor(List<String> list) {
        // The whole sentence is fixed. Each name in list is searched for inside it, so a name that
        // does not appear in this text gets no span.
        String string = "我已阅读并同意《隐私政策》和《用户协议》";
        SpannableString spannableString = new SpannableString(string);
        for (final String name : list) {
            // Each name is compiled as a regular expression. The bracketed titles contain no regex
            // metacharacters, so they match as plain text.
            Pattern pattern = Pattern.compile(name);
            Matcher matcher = pattern.matcher(string);
            while (matcher.find()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick( View widget) {
                        // Compares the tapped name with the app_register_text string resource to
                        // choose which branch builds the WebViewActivity bundle.
                        if (getResources().getString(R.string.app_register_text).equals(name)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("url", "https://admin.example/h5/pages/common/agreement?type=6");
                            openActivity(WebViewActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("url", "https://admin.example/h5/pages/common/agreement?type=6");
                            openActivity(WebViewActivity.class, bundle);
                        }
                        ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws each link in the yellow colour resource instead of the default
                        // link colour.
                        ds.setColor(getResources().getColor(R.color.yellow));
                        ds.setUnderlineText(false);//去掉下划线
                        ds.clearShadowLayer();
                    }
                };
                /*
                 * matcher.start()：匹配文字的开始位置 matcher.end()：匹配文字的结束位置
                 * Spannable.SPAN_EXCLUSIVE_EXCLUSIVE:在包文字范围时，前面或者后面输入文字时，颜色不被应用
                 */
                spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Because this sits inside the loop, the same SpannableString is set again after
                // each span is added. The last pass leaves both links in place.
                protocolTv.setText(spannableString);//设置内容
                // LinkMovementMethod is what passes taps to the ClickableSpan. Without it the text
                // would only be coloured.
                protocolTv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Keyed by view id, so a quick second tap on the same button is dropped before a duplicate
        // SMS request.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_submit:
                // Registration requires the agreement checkbox to be ticked before the phone
                // checks run.
                if (!checkbox.isChecked()) {
                    showToast("请勾选协议");
                    return;
                }
                String phone = getEditText(et_phone);
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                // Both buttons use the same empty check and StringUtil.isMobileNO check, so no
                // request is sent for a number that fails them.
                if (!StringUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                bindVerification(phone);
                break;
            case R.id.tv_verification:
                phone = getEditText(et_phone);
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Picks the next step by type. For any type other than these three, this button
                // does nothing after validation.
                switch (type) {
                    case "FORGET":
                        Bundle bundle = new Bundle();
                        // Passes the phone number read again from the field, which is the same
                        // text that was just checked.
                        bundle.putString("phone", getEditText(et_phone));
                        openActivity(ModificationPasswordActivity.class,bundle);
                        break;
                    case "1004":
                        // Only "1004" uses PHONESENDSMS. "1005" shares REGSENDSMS with
                        // registration.
                        bindPhoneVerification(phone);
                        break;
                    case "1005":
                        bindVerification(phone);
                        break;
                }
                break;
        }

    }


    /**
     * 绑定验证
     *
     * @param phone
     */
    private void bindPhoneVerification(final String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // Passes false as doPost's fourth argument. closePd is called on a network failure and on
        // a reply whose status is not successful.
        OkHttpUtil.doPost(this, UrlUtil.PHONESENDSMS, new Gson().toJson(map), false, new Callback() {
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
                // The body is read on the network thread because string() blocks. Only the result
                // string moves to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            Bundle bundle = new Bundle();
                            // Only the binding types forward type and event. For any other type
                            // the bundle carries just phone and uuid.
                            switch (type) {
                                case "1004":
                                case "1005":
                                    bundle.putString("type", type);
                                    bundle.putSerializable("event", messageEvent);
                                    break;
                            }
                            bundle.putString("phone", phone);
                            // The uuid parsed from the reply is passed on together with the phone
                            // number.
                            bundle.putString("uuid", JSONUtil.getUuid(result));
                            openActivity(VerificationActivity.class, bundle);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定验证
     *
     * @param phone
     */
    private void bindVerification(final String phone) {
        // Sends the registration SMS. It is also used for type "1005". The success handling
        // matches bindPhoneVerification.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        OkHttpUtil.doPost(this, UrlUtil.REGSENDSMS, new Gson().toJson(map), false, new Callback() {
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
                // The body is read here, off the UI thread, and only the string is posted to
                // runOnUiThread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            Bundle bundle = new Bundle();
                            // For registration the type matches neither case, so only phone and
                            // uuid go forward. For "1005" the type and the kept MessageEvent are
                            // added.
                            switch (type) {
                                case "1004":
                                case "1005":
                                    bundle.putString("type", type);
                                    bundle.putSerializable("event", messageEvent);
                                    break;
                            }
                            bundle.putString("phone", phone);
                            bundle.putString("uuid", JSONUtil.getUuid(result));
                            openActivity(VerificationActivity.class, bundle);
                        } else {
                            // On a reply whose status is not successful, this closes the progress
                            // dialog and shows the server's message, and the user stays on this
                            // screen.
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
