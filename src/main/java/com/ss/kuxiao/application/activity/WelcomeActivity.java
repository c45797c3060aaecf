/*
 * Shows a launch screen that either plays a four-second countdown over a cached or default
 * advertising image or, while the agreement has not been accepted, a two-step user agreement
 * dialog, then moves on to the guide or main screen. When storage permission is already granted,
 * initView also asks the server for guide pictures (type 1) and advertising pictures (type 2).
 * getPicture downloads them when nothing is cached yet or when the first row's update time differs
 * from the cached copy. Shared preferences link the steps: "Advertising" and "pictureId" choose
 * the shown image, "isTcp" chooses countdown or dialog, and "isInstall" chooses the destination.
 */
package com.ss.kuxiao.application.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.PictureItem;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @类说明 欢迎页（广告页及用户协议）
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * iv_img shows the advertising or default picture. The countdown label and its container show
     * the remaining seconds, and the container also skips the countdown.
     */
    private ImageView iv_img, iv_test;
    private TextView tv_advertisingTime;
    private LinearLayout ll_advertisingTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    /**
     * Binds views, may start picture refreshes in the background, loads the image, and then starts
     * either the countdown or the agreement dialog.
     */
    @Override
    protected void initView() {
        //设置全透明
        setWindowTranslucentFlags();
        iv_img = findViewById(R.id.iv_img);
        iv_test = findViewById(R.id.iv_test);
        tv_advertisingTime = findViewById(R.id.tv_advertisingTime);
        ll_advertisingTime = findViewById(R.id.ll_advertisingTime);

        //Android11 保存和读取文件权限
        List<String> list = new ArrayList<>();
        // Below Android 11 the read and write storage permissions are checked; from Android 11 on,
        // only MANAGE_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            list.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        // isGranted only checks and never requests, so without an earlier grant no pictures are
        // refreshed on this launch. The two requests are asynchronous, so their callbacks may
        // arrive in either order.
        if (XXPermissions.isGranted(this, list)) {
            getPicture(2);
            getPicture(1);
        }

        ll_advertisingTime.setOnClickListener(this);

        //判断是否是第一次请求
        if ("".equals(SpUtil.getInstance().getString("Advertising"))) {
            //没有广告页缓存 则加载默认广告页
            Glide.with(this)
                    .load(R.mipmap.img_welcome_bg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_img);

        } else {
            //广告页缓存存在 则加载缓存广告页
            int pictureId = SpUtil.getInstance().getInteger("pictureId");
            // Below Android 11, a pictureId of 7 gives Constant.ADVERTISING + "7.jpg". The file
            // name must match the one the advertising download used.
            String filePath = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                filePath = Constant.ADVERTISING + pictureId + ".jpg";
            } else {
                filePath = getFilesDir().getAbsolutePath() + pictureId + ".jpg";
            }
            // If the file cannot be loaded, Glide's error drawable shows the default welcome
            // image, so a stale preference still shows something.
            File file = new File(filePath);
            Glide.with(this).load(file)
                    .placeholder(R.mipmap.img_welcome_bg)
                    .error(R.mipmap.img_welcome_bg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_img);
        }

        // Only the dialog's agree button sets "isTcp" to true. On that first accepted launch the
        // countdown never runs, and the user goes straight to GuideActivity.
        if (SpUtil.getInstance().getBoolean("isTcp")) {
            //先展示广告页 倒计时结束再跳转
            timer.start();

        } else {
            //用户第一次使用App 进行用户协议展示
            ShowTCPDialog(this);
        }
    }

    /**
     * TCP1、TCP2
     **/
    public void ShowTCPDialog(Context context) {

        // The dialog content is the dialog_view layout found inside the inflated tree; its buttons
        // and texts are looked up from the same tree.
        View tcpView = LayoutInflater.from(context).inflate(R.layout.dialog_tcp, null);
        LinearLayout dialogView = tcpView.findViewById(R.id.dialog_view);

        TextView cancel = tcpView.findViewById(R.id.cancel);
        TextView submit = tcpView.findViewById(R.id.submit);
        TextView content = tcpView.findViewById(R.id.content);
        TextView title = tcpView.findViewById(R.id.title);

        //dialog样式
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        // Version 1 of the agreement text, with the register and welcome phrases made clickable.
        configColor(Arrays.asList(
                getResources().getString(R.string.app_register_text),
                getResources().getString(R.string.app_welcome_text)), content, 1);

        // The window wraps its content and is centred on the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER); //此处设置位置窗口的位置
        dialogWindow.setAttributes(lp);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that Utils.isFastClick reports as repeats for this view id are ignored, so
                // the preference and the navigation run once.
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                dialog.dismiss();
                //判断协议已被用户同意
                SpUtil.getInstance().savaBoolean("isTcp", true);
                // The agreement is saved before leaving, so the next launch takes the countdown
                // path in initView.
                openActivity(GuideActivity.class);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                // Declining takes two steps. On the first press, while the button reads "暂不同意",
                // the dialog is dismissed, its title, button and body (version 2) are rewritten,
                // and it is shown again. On the second press the button reads "退出应用" and the
                // screen closes without saving "isTcp", so the dialog returns on the next launch.
                if (cancel.getText().toString().trim().equals("暂不同意")) {
                    dialog.dismiss();
                    title.setText("确认提示");
                    cancel.setText("退出应用");
                    configColor(Arrays.asList(
                            getResources().getString(R.string.app_register_text),
                            getResources().getString(R.string.app_welcome_text)), content, 2);
                    dialog.show();
                } else {
                    finish();
                }
            }
        });

        // If show throws, the exception is dropped and the dialog dismissed. Neither the dialog
        // nor the countdown is then active.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    //协议设置部分文字变色
    private void configColor(List<String> linkTexts, TextView textView, int textVersion) {

        // textVersion 1 selects R.string.tcp; any other value selects R.string.tcp2.
        String referenced = null;
        if (textVersion == 1) {
            referenced = getString(R.string.tcp);
        } else {
            referenced = getString(R.string.tcp2);
        }
        SpannableString spannableString = new SpannableString(referenced);
        // Each phrase is compiled as a regular expression, so regex metacharacters in it change
        // what matches. Every occurrence gets its own span; for example, a phrase found twice
        // yields two clickable ranges.
        for (String linkText : linkTexts) {
            //正则表达式 查询同内容进行添加点击事件
            Pattern pattern = Pattern.compile(linkText);
            Matcher matcher = pattern.matcher(referenced);
            while (matcher.find()) {
                // A tap on either phrase opens WebViewActivity with type 1 and the agreement
                // address. Clearing the highlight colour stops the tapped text from staying
                // tinted.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (getResources().getString(R.string.app_register_text).equals(linkText)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("url", "https://portal.example/h5/pages/common/agreement?type=6");
                            openActivity(WebViewActivity.class, bundle);

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("url", "https://portal.example/h5/pages/common/agreement?type=6");
                            openActivity(WebViewActivity.class, bundle);
                        }
                        ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                    }

                    // Draws link text in deep blue, with no underline and no shadow.
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setColor(getResources().getColor(R.color.blue_deep));
                        paint.setUnderlineText(false); //取消下划线
                        paint.clearShadowLayer();
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The text is only assigned inside the match loop, so if no phrase matches, the
                // TextView keeps its layout text. Without LinkMovementMethod, ClickableSpan never
                // receives taps.
                textView.setText(spannableString);
                //此处不添加 则无法响应点击事件
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Describe 获取广告图和引导图
     */
    private void getPicture(int type) {

        // type 1 requests guide pictures and type 2 the advertising picture, always with state=0.
        // OkHttp callbacks run off the main thread, so the body is read there and the UI work is
        // posted with runOnUiThread.
        OkHttpUtil.doGet(this, UrlUtil.GET_PICTURE + "?type=" + type + "&state=0", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures only show a toast; no cache or preference changes.
                runOnUiThread(() -> showToast("连接超时，请检查您的网络"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When JSONUtil.isStatus rejects the response, the else branch closes any
                        // progress dialog and shows the server's message.
                        if (JSONUtil.isStatus(result)) {

                            // The fresh response is parsed with TTSGson, while the cached copy
                            // below is parsed with a plain Gson.
                            PictureItem pictureItem = TTSGson.buildGson().fromJson(result, PictureItem.class);
                            // With no row or no picture configured there is nothing to fetch.
                            if (pictureItem.getRows() == null || pictureItem.getRows().isEmpty() || pictureItem.getRows().get(0).getFirstPicture() == null || pictureItem.getRows().get(0).getFirstPicture().isEmpty()) {
                                return;
                            }

                            // Only the first row is used. For the advertising type only its first
                            // picture is downloaded and keyed by the row id.
                            if (type == 2) {
                                //判断是否是第一次请求
                                if ("".equals(SpUtil.getInstance().getString("Advertising"))) {
                                    LogUtil.showLog("Advertising-----本地未保存广告页信息");
                                    // No cached advertising data exists, so the first row's first
                                    // picture is downloaded under the row id, and the raw response
                                    // is passed along with it.
                                    OkHttpUtil.downloadImg(WelcomeActivity.this,
                                            pictureItem.getRows().get(0).getFirstPicture().get(0),
                                            pictureItem.getRows().get(0).getId(),
                                            result);

                                } else {
                                    LogUtil.showLog("Advertising-----非第一次请求数据，已保存数据信息");
                                    //非第一次请求
                                    PictureItem cachedItem = new Gson().fromJson(SpUtil.getInstance().getString("Advertising"), PictureItem.class);
                                    // Only the first row's update time is compared. A cached value
                                    // "A" against a fresh "B" triggers a new download, while equal
                                    // values do nothing.
                                    if (!pictureItem.getRows().get(0).getUpdateTime().equals(cachedItem.getRows().get(0).getUpdateTime())) {
                                        //只比较广告页更新时间，不同则重新下载
                                        OkHttpUtil.downloadImg(WelcomeActivity.this,
                                                pictureItem.getRows().get(0).getFirstPicture().get(0),
                                                pictureItem.getRows().get(0).getId(),
                                                result);
                                    }
                                }

                            } else {
                                //判断是否是第一次请求
                                if ("".equals(SpUtil.getInstance().getString("Advertising2"))) {
                                    LogUtil.showLog("Advertising-----本地未保存广告页信息");
                                    // Every guide picture is downloaded, each labelled with the
                                    // guide prefix plus its index; three pictures give indexes 0,
                                    // 1 and 2.
                                    for (int i = 0; i < pictureItem.getRows().get(0).getFirstPicture().size(); i++) {
                                        OkHttpUtil.downloadImg2(WelcomeActivity.this,
                                                pictureItem.getRows().get(0).getFirstPicture().get(i),
                                                "引导图" + i,
                                                result);
                                    }

                                } else {
                                    LogUtil.showLog("Advertising-----非第一次请求数据，已保存数据信息");
                                    //非第一次请求
                                    PictureItem cachedItem = new Gson().fromJson(SpUtil.getInstance().getString("Advertising2"), PictureItem.class);
                                    // Same update-time comparison as for advertising, but against
                                    // the "Advertising2" cache, and all guide pictures are fetched
                                    // again.
                                    if (!pictureItem.getRows().get(0).getUpdateTime().equals(cachedItem.getRows().get(0).getUpdateTime())) {
                                        //只比较更新时间，不同则重新下载
                                        for (int i = 0; i < pictureItem.getRows().get(0).getFirstPicture().size(); i++) {
                                            OkHttpUtil.downloadImg2(WelcomeActivity.this,
                                                    pictureItem.getRows().get(0).getFirstPicture().get(i),
                                                    "引导图" + i,
                                                    result);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Closes the progress dialog held by OkHttpUtil before the error toast
                            // is shown.
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 广告图处理
     */
    private CountDownTimer timer = new CountDownTimer(4000, 1000) {
        // The timer runs for 4000 ms and ticks each 1000 ms. A tick at 2998 ms gives 2 and shows
        // "02"; values below 10 get a leading zero.
        @Override
        public void onTick(long millisUntilFinished) {
            long seconds = millisUntilFinished / 1000;
            // A remaining time under one second gives 0 and is skipped, so the label keeps its
            // last non-zero value until the timer finishes.
            if (seconds == 0) return;
            tv_advertisingTime.setText(String.valueOf(seconds < 10 ? "0" + seconds : seconds));
        }

        // Users with "isInstall" set go to MainActivity marked as coming from "welcome"; all
        // others see GuideActivity. This screen then closes.
        @Override
        public void onFinish() {
            //判断是否是第一次使用App
            if (SpUtil.getInstance().getBoolean("isInstall")) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "welcome");
                openActivity(MainActivity.class, bundle);
            } else {
                openActivity(GuideActivity.class);
            }
            finish();
        }
    };

    /**
     * Cancelling keeps onFinish from opening another screen after this one is destroyed, for
     * example after a back press during the countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消定时器
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * The skip control cancels the timer first, so onFinish cannot open a second screen, and then
     * follows the same route as onFinish.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.ll_advertisingTime) {
            timer.cancel();
            //判断是否是第一次使用App
            if (SpUtil.getInstance().getBoolean("isInstall")) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "welcome");
                openActivity(MainActivity.class, bundle);
            } else {
                openActivity(GuideActivity.class);
            }
            finish();
        }
    }
}
