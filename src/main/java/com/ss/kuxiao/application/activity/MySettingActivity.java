/*
 * Shows the account settings screen: a list of five fixed entries whose taps open other screens or
 * log out. initView reads the cached user JSON into userItem and starts getCoolSell, whose
 * asynchronous GET fills coolSellItem on the UI thread. The click handler reads both fields at tap
 * time, so entries 0, 1 and 3 only work once their data is present. Logging out clears the
 * shared-preferences cache, finishes the collected activities and exits the app before opening
 * LoginActivity with an "exit" flag.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.SettingAdapter;
import com.ss.kuxiao.application.application.MyApp;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CoolSellItem;
import com.ss.kuxiao.application.item.UserItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CommomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Description : 设置
 */
public class MySettingActivity extends BaseActivity {


    private RecyclerView rv_setting;
    /**
     * Parsed from the "user" cache entry, and may be null; entries 0 and 1 check for that and show
     * a toast instead.
     */
    private UserItem userItem;
    /**
     * Stays null until getCoolSell succeeds; while null, entry 3 ignores the tap without any
     * message.
     */
    private CoolSellItem coolSellItem;

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("设置");
        setWindowTranslucentFlags();
        String str = SpUtil.getInstance().getString("user");
        userItem = TTSGson.buildGson().fromJson(str, UserItem.class);
        // The request is only started here; the list below is built and clickable before it
        // returns.
        getCoolSell();
        rv_setting = findViewById(R.id.rv_setting);
        rv_setting.setLayoutManager(new LinearLayoutManager(this));
        // The order of these strings is the position used by the switch below, so reordering or
        // inserting entries requires renumbering the cases.
        List<String> list = new ArrayList<>();
        list.add("个人信息");
        list.add("修改密码");
        list.add("收货地址");
        list.add("关于CoolSell");
        list.add("退出账号");
        SettingAdapter settingAdapter = new SettingAdapter(this, list);
        rv_setting.setAdapter(settingAdapter);
        settingAdapter.setListener(new SettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Utils.isFastClick, keyed by the tapped position, can drop the tap entirely.
                if (Utils.isFastClick(position)) {
                    return;
                }
                switch (position) {
                    case 0:
                        if (userItem != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", userItem);
                            openActivity(MyMessageActivity.class, bundle);
                        } else {
                            showToast("个人信息获取失败已重新获取！");
                        }
                        break;
                    case 1:
                        if (userItem != null) {
                            Bundle bundle = new Bundle();
                            // Assumes the cached user carries a non-null data object; only
                            // userItem itself is null-checked.
                            bundle.putString("phone", userItem.getData().getPhonenumber());
                            openActivity(ModificationPasswordActivity.class, bundle);
                        } else {
                            showToast("个人信息获取失败已重新获取！");
                        }
                        break;
                    case 2:
                        openActivity(ShippingAddressActivity.class);
                        break;
                    case 3:
                        if (coolSellItem != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coolSell", coolSellItem);
                            openActivity(CoolSellActivity.class, bundle);
                        }
                        break;
                    case 4:
                        CommomDialog cd = new CommomDialog(MySettingActivity.this, R.style.dialog, "您确定要退出登录吗？", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Cancelling the dialog does nothing, and the user stays on this
                                // screen.
                                if (confirm) {
                                    SpUtil.getInstance().clearCache();
                                    LoginActivityCollector.finishAll();
                                    MyApp.getApplication().exit();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("exit", true);
                                    openActivity(LoginActivity.class, bundle);
                                }
                            }
                        });
                        cd.setNegativeButton("取消");
                        cd.setPositiveButton("确认");
                        cd.show();
                        break;
                }
            }
        });
    }

    /**
     * 关于酷销
     */
    private void getCoolSell() {
        OkHttpUtil.doGet(this, UrlUtil.GET_ABOUTKUXIAO, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MySettingActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the resulting string is
                // handed to the UI thread.
                String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a response that JSONUtil.isStatus accepts replaces coolSellItem;
                        // otherwise the server message from JSONUtil.getMessage is shown and the
                        // field keeps its previous value.
                        if (JSONUtil.isStatus(str)) {
                            //关于酷销
                            coolSellItem = new Gson().fromJson(str, CoolSellItem.class);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(MySettingActivity.this, JSONUtil.getMessage(str));
                        }
                    }
                });
            }
        });
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_my_setting;
    }
}
