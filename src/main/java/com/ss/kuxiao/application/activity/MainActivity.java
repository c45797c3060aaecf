/*
 * Hosts the three-tab main screen: a view pager holding the home, car-search and profile
 * fragments, kept in step with a bottom bar of icon-and-label buttons. On creation it builds the
 * tabs and fires three background requests for unread messages, the latest app version and the
 * system switches. Their OkHttp callbacks read the body and then move to the UI thread to update
 * views, show dialogs or toasts. It also registers a receiver that turns a session-expiry
 * broadcast into a relogin dialog. Permission answers for location, for the profile tab's scanner
 * and for package installs are routed by request code in onRequestPermissionsResult. The back key
 * must be pressed twice within two seconds to close the screen.
 */
package com.ss.kuxiao.application.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.Update.UpdateManager;
import com.ss.kuxiao.application.adapter.ViewPagerFragmentAdapter;
import com.ss.kuxiao.application.application.MyApp;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.entity.Message;
import com.ss.kuxiao.application.fragment.HomepageFragment;
import com.ss.kuxiao.application.fragment.LookingCarFragment;
import com.ss.kuxiao.application.fragment.MineFragment;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.SystenSwitchItem;
import com.ss.kuxiao.application.item.VersionItem;
import com.ss.kuxiao.application.util.CommomUpdataDialog;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.DialogUtils;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.util.VersionUtil;
import com.ss.kuxiao.application.view.CommomDialog;
import com.ss.kuxiao.application.view.CustomViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tabs in pager order: index 0 home, 1 car search, 2 profile. onRequestPermissionsResult casts
     * index 2 to MineFragment, so the order set in initFragmetList must stay as it is.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * The tier of the membership popup (0..2). Assigned nowhere in this class.
     */
    private int memberType = 0;
    /**
     * Starts true; the first focused window clears it and shows the membership popup.
     */
    private boolean showMember = true;

    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

    private CustomViewPager mViewPager;

    /**
     * Set only when the system switch reports upgradeStatus 1; onDestroy dismisses it and stops
     * the DialogUtils timer.
     */
    private Dialog dialog;

    private LinearLayout ll_home_homepage, ll_home_looking_car, ll_home_mine;

    /**
     * iv_msg and gv_msg are two forms of the message entry; getMessage makes exactly one of them
     * visible, gv_msg when unread messages exist.
     */
    private ImageView iv_home_homepage, iv_home_lookingCar, iv_home_mine, iv_msg;

    private TextView tv_home_homepage, tv_home_lookingCar, tv_home_mine;

    /**
     * Kept in its own field so the permission callbacks can ask it to start location.
     */
    private HomepageFragment homepageFragment;
    private GifImageView gv_msg;

    private BroadcastReceiver receiveBroadCast;

    private String from;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long firstTime = 0;

    private Integer pendingRequestCode;
    /**
     * The relogin dialog while it is on screen, null otherwise; checked so a second one is not
     * stacked on top.
     */
    private CommomDialog commomDialog;


    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        setWindowTranslucentFlags();
        from = getIntent().getStringExtra("from");
        mViewPager = findViewById(R.id.mViewPager);
        gv_msg = findViewById(R.id.gv_msg);
        iv_msg = findViewById(R.id.iv_msg);
        mViewPager.setScanScroll(false);

        tv_home_homepage = findViewById(R.id.tv_home_homepage);
        tv_home_lookingCar = findViewById(R.id.tv_home_lookingCar);
        tv_home_mine = findViewById(R.id.tv_home_mine);

        iv_home_homepage = findViewById(R.id.iv_home_homepage);
        iv_home_lookingCar = findViewById(R.id.iv_home_lookingCar);
        iv_home_mine = findViewById(R.id.iv_home_mine);

        ll_home_homepage = findViewById(R.id.ll_home_homepage);
        ll_home_looking_car = findViewById(R.id.ll_home_looking_car);
        ll_home_mine = findViewById(R.id.ll_home_mine);

        ll_home_mine.setOnClickListener(this);
        ll_home_looking_car.setOnClickListener(this);
        ll_home_homepage.setOnClickListener(this);

        gv_msg.setOnClickListener(this);
        iv_msg.setOnClickListener(this);

        // The list must be filled before the adapter is made, since the adapter is given this
        // list.
        initFragmetList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);

        mViewPager.setCurrentItem(0);
        // With three fragments a limit of 3 keeps every other tab's fragment attached, so
        // switching tabs does not tear their views down.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        // Marks tab 0 in the bottom bar to match the page just selected.
        updateBottomLinearLayoutSelect(true, false, false);


        // These requests are asynchronous and independent; their callbacks may finish in any
        // order.
        getMessage();

        initBroadCastReceiver();

        getApkVersion();

        getSystemswitch();

    }

    /**
     * 获取系统开关配置
     */
    private void getSystemswitch() {
        OkHttpUtil.doGet(this, UrlUtil.GET_SYSTEMSWITCH, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.getInstance().showToast(MainActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the resulting string is
                // handed to the UI thread, where views and dialogs may be touched.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            SystenSwitchItem systenSwitchItem = new Gson().fromJson(result, SystenSwitchItem.class);
                            // A success status with no data ends silently.
                            if (systenSwitchItem.getData() == null) {
                                return;
                            }

                            // upgradeStatus 1 shows an image dialog with the server's upgrade text
                            // and end-switch value; the dialog is kept in the field so onDestroy
                            // can dismiss it.
                            if (systenSwitchItem.getData().getUpgradeStatus() == 1) {
                                dialog = DialogUtils.ShowDialogImg(MainActivity.this, R.mipmap.immg_stop, systenSwitchItem.getData().getUpgrade(), systenSwitchItem.getData().getEndSwitch());
                            }
                            if (systenSwitchItem.getData().getVerifyStatus() == 1) {
                                // Versions are compared as integers with the dots removed:
                                // installed "1.2.3" and server "1.2.3" both become 123, so
                                // "isShow" is saved as true; otherwise the stored value is left
                                // unchanged. Integer.parseInt throws NumberFormatException if a
                                // non-digit remains after the dots are removed.
                                if (Integer.parseInt(VersionUtil.getVersionName(MainActivity.this).replace(".", "")) == Integer.parseInt(systenSwitchItem.getData().getAppVersion().replace(".", ""))) {
                                    SpUtil.getInstance().savaBoolean("isShow", true);
                                }
                            }

                        } else {
                            // A non-success status shows the server's message as a toast.
                            DialogUtil.getInstance().showToast(MainActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取app最新版本信息
     */
    private void getApkVersion() {
        OkHttpUtil.doGet(this, UrlUtil.GET_APKVERSION + "?systemType=1", false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MainActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            VersionItem versionItem = TTSGson.buildGson().fromJson(result, VersionItem.class);
                            if (versionItem.getData() == null) {
                                return;
                            }


                            // Compared part by part, for example installed "1.10.0" against
                            // server "2.0.0" starts an update.
                            if (VersionUtil.compare(VersionUtil.getVersionName(MainActivity.this), versionItem.getData().getVersion()) < 0) {
                                // Only when the installed version is older. UpdateManager gets the
                                // download URL, built from a fixed base plus the server's
                                // downPath, an apk name taken from the app name, and the server
                                // message. checkUpdate's first argument is true only when
                                // versionType is 1.
                                new UpdateManager(MainActivity.this, "https://admin.example/api" + versionItem.getData().getDownPath(), getResources().getString(R.string.app_name) + ".apk", "welcome", versionItem.getData().getMsg())
                                        .checkUpdate(versionItem.getData().getVersionType() == 1, versionItem.getData().getVersion(), MainActivity.this);
                            }

                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(MainActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds an update-titled notice saying the app is already current; its close listener
     * dismisses it whichever button is pressed.
     */
    private void showNoticeDialog() {
        CommomUpdataDialog dialog = new CommomUpdataDialog(this, R.style.notify_message_dialog, "当前已是最新版本", new CommomUpdataDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        });

        dialog.setNo("", false);
        dialog.setOk("好的~");
        dialog.setTitle("软件更新");
        dialog.show();
    }

    /**
     * Listens for "login", meaning the session expired, and "action_pay_wx", which is currently
     * handled as a no-op. Where the platform has it, the receiver is not exported, so only this
     * app's own broadcasts reach it. onDestroy unregisters the receiver.
     */
    private void initBroadCastReceiver() {
        // MyReceiver is an inner class, so its callbacks can reach this activity's dialog logic
        // directly.
        receiveBroadCast = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // 添加接收广播的类型
        filter.addAction("login");
        filter.addAction("action_pay_wx");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveBroadCast, filter);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clearing the flag before showing the popup means later focus changes, including any the
        // popup itself causes, do not show it again.
        if (hasFocus && showMember) {
            showMember = false;
            showPopwindow(memberType, this);
        }
    }

    //登录信息过期时提示重新登录
    private void setdialog(final Context context, String message) {
        // An empty message does nothing, not even clearing the cache.
        if (StringUtil.isEmpty(message)) return;
        // Stored data is cleared as soon as expiry is reported, before the user picks a button.
        SpUtil.getInstance().clearCache();
        // When a dialog is already up, further expiry broadcasts only clear the cache again.
        if (commomDialog == null) {
            (commomDialog = new CommomDialog(context, R.style.dialog, message, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean yes) {
                    // Relogin opens LoginActivity with "exit" set to true and closes this screen;
                    // the other button closes it and calls MyApp's exit.
                    if (yes) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("exit", true);
                        openActivity(LoginActivity.class, bundle);
                        finish();
                    } else {
                        finish();
                        MyApp.getApplication().exit();
                    }
                }
            })).setNegativeButton("退出");
            commomDialog.setPositiveButton("重新登录");
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            commomDialog.setCancelable(false);
            commomDialog.show();
            // Resetting the field on dismiss lets a later expiry show the dialog again.
            commomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    commomDialog = null;
                }
            });
        }
    }

    /**
     * Collects the location permissions not yet granted, then asks for them. On Android 11 and
     * later it goes through XXPermissions; on 6.0 to 10 it uses the platform request with code
     * 11005, whose answer arrives in onRequestPermissionsResult.
     */
    public void checkPermission() {

        List<String> permisArray = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permisArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permisArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Background location exists only from Android 10, so it is added to the list only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permisArray.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This path runs even when the list is empty; the early return below applies only to
            // older versions.
            XXPermissions.with(this).permission(permisArray).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // A partial grant logs and stops, so location starts only when every requested
                    // permission was granted.
                    if (!all) {
                        LogUtil.showLog("获取部分权限成功，但部分权限未正常授予");
                        return;
                    }
                    homepageFragment.getLocationBaidu();
                    LogUtil.showLog("获取录音和日历权限成功");
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // never is true when the user chose not to be asked again; then a dialog
                    // offers to open the settings page for the denied permissions.
                    if (never) {
                        LogUtil.showLog("权限被拒绝" + permissions);
                        CommomDialog settingsDialog = new CommomDialog(context, R.style.dialog, "为了更好体验星途平台功能，请手动开启定位权限！", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean yes) {
                                if (yes) {
                                    XXPermissions.startPermissionActivity(context, permissions);
                                }
                            }
                        });
                        settingsDialog.setNegativeButton("取消");
                        settingsDialog.setTitle("重要提醒");
                        settingsDialog.setPositiveButton("去设置");
                        settingsDialog.setCancelable(false);
                        settingsDialog.show();
                    } else {
                        LogUtil.showLog("获取录音和日历权限失败");
                    }
                }
            });
        } else {
            if (permisArray.size() == 0) return;
            LogUtil.showLog("请求权限");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
                // REQ_PERM_CAMERA and REQ_PERM_EXTERNAL_STORAGE are MineFragment's camera and
                // storage requests, so location has its own code.
                this.requestPermissions(permisArray.toArray(new String[permisArray.size()]), 11005);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constant.REQ_PERM_CAMERA:
            case Constant.REQ_PERM_EXTERNAL_STORAGE:
                // MineFragment's scanner permissions: once granted, the scanner continues.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((MineFragment) mFragmentList.get(2)).startQrCode();
                }
                break;
            // Result of the platform location request. Only the first entry is checked: with fine
            // and coarse both missing the array is [fine, coarse], and fine's answer decides.
            case 11005:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    homepageFragment.getLocationBaidu();
                    LogUtil.showLog("权限请求成功");
                } else {
                    LogUtil.showLog("权限请求失败");
                }
                break;
            // Returning from the install-permission request on Android 8 and later reruns the
            // version check if installs are now allowed. That is read from the package manager,
            // not from grantResults.
            case 1001:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        getApkVersion();
                    } else {
                        showToast("未同意安装权限");
                    }
                }
            default:
                break;
        }
    }

    /**
     * 获取未读消息
     */
    private void getMessage() {
        OkHttpUtil.doGet(MainActivity.this, UrlUtil.ARETHEREUNREAD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MainActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            Message message = TTSGson.buildGson().fromJson(result, Message.class);
                            if (message.getData() == null) {
                                return;
                            }
                            // Shows the animated icon when unread messages exist and the still one
                            // otherwise; onClick later reads iv_msg's visibility to restore this
                            // state.
                            if (message.getData().isAreThereUnread()) {
                                gv_msg.setVisibility(View.VISIBLE);
                                iv_msg.setVisibility(View.GONE);
                            } else {
                                gv_msg.setVisibility(View.GONE);
                                iv_msg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-success status shows the server's message as a toast, as the
                            // other two requests do.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(MainActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the fragments in tab order and is called once from initView before the adapter is
     * built; a second call would append three more.
     */
    public void initFragmetList() {
        homepageFragment = HomepageFragment.newInstance();
        mFragmentList.add(homepageFragment);
        mFragmentList.add(LookingCarFragment.newInstance());
        mFragmentList.add(MineFragment.newInstance());
    }


    /**
     * Switches to the car-search tab the same way its bottom button does, including hiding the
     * animated message icon.
     */
    public void lookimg() {
        gv_msg.setVisibility(View.GONE);
        mViewPager.setCurrentItem(1);
        updateBottomLinearLayoutSelect(false, true, false);
    }


    @Override
    public void onClick(View view) {
        // Taps that Utils.isFastClick reports as too quick for this view id are ignored.
        if (Utils.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_home_homepage:
                // Returning to home shows the animated message icon only when the last unread
                // check hid the plain one.
                gv_msg.setVisibility(iv_msg.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mViewPager.setCurrentItem(0);
                updateBottomLinearLayoutSelect(true, false, false);
                break;
            case R.id.ll_home_looking_car:
                // The car-search tab always hides the animated icon; the profile tab leaves it as
                // it is.
                gv_msg.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                updateBottomLinearLayoutSelect(false, true, false);
                break;
            case R.id.ll_home_mine:
                mViewPager.setCurrentItem(2);
                updateBottomLinearLayoutSelect(false, false, true);
                break;
            case R.id.gv_msg:
            case R.id.iv_msg:
                // Both message icons open the same screen.
                openActivity(MessageActivity.class);
                break;
        }
    }


    /**
     * Sets each tab's icon and label colour from its own flag. Every caller passes exactly one
     * true, for example (false, true, false) for the car tab.
     */
    private void updateBottomLinearLayoutSelect(boolean oneSelect, boolean twoSelect, boolean threeSelect) {
        if (oneSelect) {
            iv_home_homepage.setImageResource(R.mipmap.home_homepage_checked);
            tv_home_homepage.setTextColor(getResources().getColor(R.color.authorization_text_bg));
        } else {
            iv_home_homepage.setImageResource(R.mipmap.home_homepage);
            tv_home_homepage.setTextColor(getResources().getColor(R.color.no_authorization_text_bg));
        }

        if (twoSelect) {
            iv_home_lookingCar.setImageResource(R.mipmap.home_looking_car_checked);
            tv_home_lookingCar.setTextColor(getResources().getColor(R.color.authorization_text_bg));
        } else {
            iv_home_lookingCar.setImageResource(R.mipmap.home_looking_car);
            tv_home_lookingCar.setTextColor(getResources().getColor(R.color.no_authorization_text_bg));
        }

        if (threeSelect) {
            iv_home_mine.setImageResource(R.mipmap.home_mine_checked);
            tv_home_mine.setTextColor(getResources().getColor(R.color.authorization_text_bg));
        } else {
            iv_home_mine.setImageResource(R.mipmap.home_mine);
            tv_home_mine.setTextColor(getResources().getColor(R.color.no_authorization_text_bg));
        }
    }


    /**
     * Keeps the bottom bar in step with the pager whenever a page is selected.
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // Marks only the selected index, so page 2 gives (false, false, true); the three slots
            // match the three fragments.
            boolean[] b = new boolean[3];
            b[i] = true;
            updateBottomLinearLayoutSelect(b[0], b[1], b[2]);
            mViewPager.setCurrentItem(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            LogUtil.showLog("onPageScrollStateChanged");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.showLog("onDestroy");
        // Unregistering here pairs with the registration in initBroadCastReceiver.
        if (receiveBroadCast != null)
            unregisterReceiver(receiveBroadCast);
        // dialog is set only when the system switch asked for it, so DialogUtils.stopTime also
        // runs only in that case.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            DialogUtils.stopTime();
        }

    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10,000 ms with firstTime 0 differs by more than 2,000, so the
        // toast shows and firstTime becomes 10,000. A second press at 11,500 differs by 1,500 and
        // finishes the activity; any press more than 2 s after the last toast starts over.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            showToast("再按一次退出程序");
            firstTime = secondTime;
        } else {
            finish();
        }
    }


    /**
     * Receivers registered with registerReceiver run on the main thread by default, so it can show
     * the relogin dialog directly.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("login".equals(intent.getAction())) {
                setdialog(MainActivity.this, "您的登录信息已过期，请重新登录！");
            }
            if ("action_pay_wx".equals(intent.getAction())) {

            }
        }
    }
}
