/*
 * Turns an invitation code into a request to join a company. initView reads the code from the
 * launching intent and parses it as a query string. It shows the company name and keeps roleId and
 * corporateId for later. On confirm, onClick posts those two ids as JSON through apply. The fields
 * must be filled by initView before the affirm click can send anything useful. Both network
 * callbacks switch to the UI thread, close the progress dialog, and then either finish the screen
 * or toast the server's message.
 */
package com.ss.kuxiao.application.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 申请加入企业
 */
public class JoinCompanyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_affirm;
    private TextView tv_name;
    /**
     * Raw text from the "code" intent extra, or null when the extra is absent; onClick sends
     * nothing while it is null or empty.
     */
    private String code;
    /**
     * roleId and corporateId stay null unless initView finds a matching pair, and in that case
     * null is what goes into the request map.
     */
    private String roleId;
    private String corporateId;

    @Override
    protected int getLayout() {
        return R.layout.activity_join_company;
    }

    @Override
    protected void initView() {
        setBack();
        setWindowTranslucentFlags();
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_affirm = findViewById(R.id.tv_affirm);
        tv_name = findViewById(R.id.tv_name);
        code = getIntent().getStringExtra("code");
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        if (!StringUtil.isEmpty(code)) {
            // The query starts after the first "?"; a code with no "?" (indexOf -1) is read
            // whole, and a code without the keys below fills nothing.
            int queryStart = code.indexOf("?");
            String query = code.substring(queryStart + 1);
            String[] split = query.split("&");
            for (int i = 0; i < split.length; i++) {
                // Matching uses contains rather than startsWith, and the value is everything after
                // the first "=". For "corporateName=Acme&roleId=2&corporateId=15" this shows Acme,
                // sets roleId to "2" and corporateId to "15". Values are not URL-decoded, and a
                // repeated key keeps its last value.
                if (split[i].contains("corporateName=")) {
                    int valueStart = split[i].indexOf("=");
                    tv_name.setText(split[i].substring(valueStart + 1));
                }
                if (split[i].contains("roleId=")) {
                    int valueStart = split[i].indexOf("=");
                    roleId = split[i].substring(valueStart + 1);
                    LogUtil.showLog(roleId);
                }
                if (split[i].contains("corporateId=")) {
                    int valueStart = split[i].indexOf("=");
                    corporateId = split[i].substring(valueStart + 1);
                    LogUtil.showLog(corporateId);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastClick reports as a repeat for this view id is ignored before
        // any action runs.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_affirm:
                if (!StringUtil.isEmpty(code)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("corporateId", corporateId);
                    map.put("roleId", roleId);
                    // The body is a JSON object whose corporateId and roleId values are the
                    // strings parsed in initView.
                    apply(new Gson().toJson(map));
                }
                break;
        }
    }

    private void apply(String josn) {
        OkHttpUtil.doPost(JoinCompanyActivity.this, UrlUtil.STAFFAPPLY, josn, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    DialogUtil.getInstance().showToast(JoinCompanyActivity.this, "连接超时，请检查您的网络");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, before switching to the UI
                // thread, because string() reads from the network and can be consumed once.
                String result = response.body().string();
                runOnUiThread(() -> {
                    OkHttpUtil.closePd();
                    // The progress dialog is closed first in every case. Success toasts and
                    // finishes; otherwise the server message is toasted and the screen stays open
                    // for another try.
                    if (JSONUtil.isStatus(result)) {
                        showToast("申请已提交");
                        finish();
                    } else {
                        DialogUtil.getInstance().showToast(JoinCompanyActivity.this, JSONUtil.getMessage(result));
                    }
                });
            }
        });
    }
}
