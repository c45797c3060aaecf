/*
 * Hosts one web page in a WebView and connects it to native features. A JavaScript object
 * registered as "android" lets the page read stored values, open camera and album pickers, upload
 * files, share, dial, open native screens and start WeChat or Alipay payments. Native results go
 * back to the page by calling named JavaScript functions through loadUrl("javascript:...").
 * Results from other activities arrive as EventBus MessageEvents; they are stored in fields,
 * pushed into the page in onResume and cleared in onPause. Payment calls post JSON through
 * OkHttpUtil, switch to the UI thread and hand the server's reply to the payment SDK; Alipay
 * results come back through mHandler message 1001.
 */
package com.ss.kuxiao.application.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.entity.ShareWx;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.AddressItem;
import com.ss.kuxiao.application.item.PayWX;
import com.ss.kuxiao.application.item.PayWxItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.FileUtil;
import com.ss.kuxiao.application.util.ImgUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.PayResult;
import com.ss.kuxiao.application.util.PermissionCheckUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * getLayout and initView override hooks of BaseActivity; the helpers showToast, openActivity,
 * setTitle, setBackgroundColors, setTitleColors and the permissionCallback and context fields used
 * below are not declared here, so they come from the base class.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * Holds the URL of the last page whose URL contained "youka_province", so a later title on
     * that same URL does not reset the ll_jj background to white.
     */
    private String titleValue;
    /**
     * Intent extra "back"; when it equals "backMain", every way of closing the page (back key,
     * header arrow, closePage) opens MainActivity before finishing.
     */
    private String back;
    private ImageView iv_img;
    /**
     * Intent extra "colorType"; it stops some titles from changing the ll_jj background, for
     * example the car-detail titles when it is "需求挂单".
     */
    private String colorType;
    /**
     * Alternate header, shown in place of ll_title when the boolean extra "type" is true;
     * onReceivedTitle picks its background from the page title.
     */
    private LinearLayout ll_jj;
    private LinearLayout ll_title;
    /**
     * Payment result name taken from a "cashier_desk_vip" event; onResume forwards it to vipPay
     * and onPause empties it, so each result is sent once.
     */
    private String code;

    /**
     * Address picked on another screen, delivered by an "address_h5" event; onResume sends it to
     * the page and onPause sets it back to null.
     */
    private AddressItem.RowsBean bean;
    /**
     * address, lat and lng are filled together by a "searchMap" event; onPause empties only
     * address, which is enough because onResume needs all three non-empty.
     */
    private String address;
    private String lat;
    private String lng;
    /**
     * Plays the video the user just recorded or picked, before that video is uploaded.
     */
    private VideoView v_video;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity (the
     * main thread) and every loadUrl below runs on the UI thread. payV2 posts 1001 from its worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // msg.obj is the Map returned by PayTask.payV2; PayResult reads the status and
                    // memo fields from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.showLog("返回参数：" + resultStatus);
                    // "9000" shows a success toast and calls vipPay("success"); "6001" does
                    // nothing at all; any other status shows the memo and calls vipPay("fail").
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        webView.loadUrl("javascript:vipPay(\"success\")");
                    } else if (!TextUtils.equals(resultStatus, "6001")) {
                        showToast("支付失败:" + payResult.getMemo());
                        webView.loadUrl("javascript:vipPay(\"fail\")");
                    }
                    break;

                case 1002:
                    LogUtil.showLog("handle1002");
                    // Sends the stored token as a quoted string, then queues 1003, so the page
                    // receives the location call after the token call.
                    webView.loadUrl("javascript:iosTokenBack(\"" + SpUtil.getInstance().getString("token") + "\")");
                    Message mHandlerMessage = mHandler.obtainMessage();
                    mHandlerMessage.what = 1003;
                    mHandler.sendMessage(mHandlerMessage);
                    break;
                case 1003:
                    LogUtil.showLog("handle1003----" + SpUtil.getInstance().getString("Location"));
                    // Sends the stored "Location" value as a quoted string to the page's getL
                    // function.
                    webView.loadUrl("javascript:getL(\"" + SpUtil.getInstance().getString("Location") + "\")");
                    break;
            }
        }
    };

    /**
     * Removes the EventBus registration made in initView. It then drops queued messages and sets
     * mHandler to null, which payV2's worker thread checks, so an Alipay result that arrives after
     * the page closes is discarded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * Delivers results that events stored while another activity was in front, since the page is
     * only visible again once this runs. An address bean with id 12, name A, mobile M, province P,
     * city C, county D and street S becomes the string "12,A,M,P,C,D,S".
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.showLog("onResume");
        if (bean != null) {
            String json = new Gson().toJson(bean);
            LogUtil.showLog("收车地址返回" + json);
            String addressValue = bean.getAddressId() + "," + bean.getName() + "," + bean.getMobile() + "," + bean.getProvinceName() + "," + bean.getCityName() + "," + bean.getCountyName() + "," + bean.getAddress();
            LogUtil.showLog("收车地址返回" + addressValue);
            // Gson turns a String into a quoted, escaped JSON literal, so commas or quotes inside
            // the address cannot break the JavaScript call.
            webView.loadUrl("javascript:receivingAddress(" + new Gson().toJson(addressValue) + ")");
        }
        if (!StringUtil.isEmpty(code)) {
            LogUtil.showLog("支付返回" + code);
            // The code is placed between quotes as it is, with no escaping, so vipPay receives
            // values such as "success".
            webView.loadUrl("javascript:vipPay(\"" + code + "\")");
        }
        if (!StringUtil.isEmpty(address) && !StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng)) {
            // Longitude comes first: lng "121.4", lat "31.2" and address "X" give "121.4,31.2,X"
            // for getLatitude.
            String locationValue = lng + "," + lat + "," + address;
            LogUtil.showLog("选点返回" + locationValue);
            webView.loadUrl("javascript:getLatitude(" + new Gson().toJson(locationValue) + ")");
        }

    }

    /**
     * Clearing here makes each stored result one-shot. Without it, every later return to this page
     * would repeat the same JavaScript callback.
     */
    @Override
    protected void onPause() {
        LogUtil.showLog("onPause");
        super.onPause();
        bean = null;
        code = "";
        address = "";
    }

    /**
     * Runs on the main thread and only stores data; the page is told in onResume. Event codes
     * other than the three listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case "address_h5":
                bean = event.getBean();
                break;

            case "searchMap":
                address = event.getAddress();
                LogUtil.showLog("latitude:" + event.getLatitude() + "---longitude:" + event.getLongitude());
                lat = event.getLatitude();
                lng = event.getLongitude();
                break;
            case "cashier_desk_vip":
                // The toast appears as soon as the event arrives, while vipPay waits for onResume;
                // any value other than "success" counts as a failure for the toast.
                code = event.getName();
                if (code.equals("success")) {
                    showToast("支付成功");
                } else {
                    showToast("支付失败");
                }
                break;
        }
    }

    /**
     * Sets the screen up in this order: register for events, find views, show the loading dialog
     * that onPageFinished closes, read the "url", "back", "colorType" and "type" extras, install
     * the bridge and clients, apply settings, and load the URL last so the clients see the first
     * load.
     */
    @Override
    protected void initView() {
        setWindowTranslucentFlags();
        EventBus.getDefault().register(this);
        ll_title = findViewById(R.id.ll_title);
        v_video = findViewById(R.id.v_video);
        ll_jj = findViewById(R.id.ll_jj);
        webView = findViewById(R.id.webview);
        OkHttpUtil.showPd(this);
        String url = getIntent().getStringExtra("url");
        back = getIntent().getStringExtra("back");
        iv_img = findViewById(R.id.iv_img);
        colorType = getIntent().getStringExtra("colorType");
        // With "type" true, the plain title bar is hidden and ll_jj is used instead;
        // onReceivedTitle reads the same extra to decide which header to style.
        if (getIntent().getBooleanExtra("type", false)) {
            ll_title.setVisibility(View.GONE);
            ll_jj.setVisibility(View.VISIBLE);
        }

        // 要让h5与原生交互就需要添加addJavascriptInterface通道（只给本应用主机上的页面）
        if (isTrusted(url)) {
            // Only the starting URL is checked here; shouldOverrideUrlLoading repeats the check
            // for the navigations it is given.
            webView.addJavascriptInterface(new JsInteration(), "android");
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.showLog("是否有上一个页面:" + webView.canGoBack());
                // The arrow steps back through WebView history first and closes the activity only
                // when there is no earlier page, just as onKeyDown does for the back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if ("backMain".equals(back)) {
                        openActivity(MainActivity.class);
                    }
                    finish();
                }

            }
        });

        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);//支持js
        // LOAD_NO_CACHE makes every load go to the network; the same mode is set again a few lines
        // below.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setBlockNetworkImage(false);
        // Lets scripts open windows without a user gesture; DOM storage and the database are
        // enabled for pages that keep state in localStorage.
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        mSettings.setDatabaseEnabled(true);

        // A wide viewport with overview mode scales pages built for a wider width so they fit the
        // screen.
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on an https page; the mode exists
            // only from Lollipop on, hence the version check.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mSettings.setSupportZoom(true);//支持缩放
        // Pinch zoom works, but the on-screen +/- buttons stay hidden.
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(false);
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    /**
     * 调用拍照需要的动态权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Two request codes are handled. An empty grantResults array counts as a denial, which is
        // the case when the user cancels the dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ImgUtil.PERMISSION_CAMERA: // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once the camera permission is granted, the photo chooser is opened here
                    // directly.
                    ImgUtil.choicePhoto(this);
                } else {
                    showToast("未同意获取摄像头+权限");
                }
                break;
            case 115: // 选择文件前的权限申请，结果交给 PermissionCheckUtil 存下的回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Request 115 comes from onShowFileChooser; onGranted there re-opens the
                    // chooser if it was waiting for the permission.
                    permissionCallback.onGranted(requestCode);
                } else {
                    permissionCallback.onDenied(requestCode);
                }
        }
    }

    /**
     * 拍照相册选择完成结果回调
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker does nothing and the page gets
        // no callback.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case ImgUtil.CAMERA:
                    LogUtil.showLog("拍照返回");
                    try {
                        // The camera result is read from ImgUtil.imageUri rather than from the
                        // returned intent; an IOException leaves bitmap null and nothing is sent
                        // to the page.
                        bitmap = ImgUtil.getCompressUri(this, ImgUtil.imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        String upload = FileUtil.bitmapToBase64(bitmap);
                        // The image goes to the page as base64 text inside a JavaScript string
                        // literal through the page's upload function.
                        webView.loadUrl("javascript:upload(\"" + upload + "\")");
                        LogUtil.showLog("返回base64：" + upload);
                    }
                    break;
                case ImgUtil.ALBUM:
                    LogUtil.showLog("相册");
                    try {
                        // ALBUM is also the request code the generic file chooser uses, so any
                        // file picked there goes through this image-decoding path.
                        bitmap = ImgUtil.getCompressUri(this, data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        String upload = FileUtil.bitmapToBase64(bitmap);
                        webView.loadUrl("javascript:upload(\"" + upload + "\")");
                        LogUtil.showLog("返回base64：" + upload);
                    }
                    break;
                case ImgUtil.RECORD_VIDEO:
                    LogUtil.showLog("录像：" + data.getData());
                    Uri uri = data.getData();
                    if (uri != null) {
                        v_video.setVideoURI(uri);
                        v_video.start();
                        // This calls the activity's private appUploadImage(File), not the
                        // JsInteration method of the same name, which takes base64 text. The file
                        // goes to UPLOAD_VIDEO and the server's reply goes to getuploadAppVideo.
                        appUploadImage(FileUtil.uriToFileApiQ(this, uri));

                    }

                    break;
                case ImgUtil.VIDEO_ALBUM:
                    LogUtil.showLog("视频相册：" + data.getData());
                    Uri uriData = data.getData();
                    if (uriData != null) {
                        v_video.setVideoURI(uriData);
                        v_video.start();
                        // Picked videos take the same path as recorded ones: they play in v_video
                        // and the file from uriToFileApiQ is uploaded.
                        appUploadImage(FileUtil.uriToFileApiQ(this, uriData));

                    }
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their normal behaviour. Back first walks WebView history; with
        // no history it can open MainActivity, finishes the activity and still passes the event to
        // super.
        LogUtil.showLog("是否有上一个页面:" + webView.canGoBack());
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        if ("backMain".equals(back)) {
            openActivity(MainActivity.class);
        }
        finish();
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 本应用的页面：UrlUtil 的主机（https），或 kuxiao.server 设置指向的服务器
     */
    private static boolean isTrusted(String url) {
        // Returns true in two cases: the page is https and its host equals the host of
        // UrlUtil.BaseUrl_h5, ignoring case and port; or the system property kuxiao.server gives a
        // server whose scheme, host and port all equal the page's. A null URL gives false.
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri server = Uri.parse(System.getProperty("kuxiao.server", ""));
        return ("https".equals(page.getScheme()) && Uri.parse(UrlUtil.BaseUrl_h5).getHost().equalsIgnoreCase(page.getHost()))
                || (server.getHost() != null && server.getScheme().equals(page.getScheme())
                && server.getHost().equalsIgnoreCase(page.getHost()) && server.getPort() == page.getPort());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    /**
     * Only two of these callbacks act: navigation filtering and closing the loading dialog.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.showLog("拦截url:" + url);
            if (isTrusted(getIntent().getStringExtra("url")) && !isTrusted(url)) {
                return true; // 带JS通道的页面不跳出本应用的主机
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //结束显示loading
            OkHttpUtil.closePd();

            LogUtil.showLog("加载1：" + url);

        }
    };
    /**
     * Shared by onShowFileChooser and the permission callback it creates; true after request 115
     * is reported as granted.
     */
    boolean isPermission = false;

    /**
     * Handles titles, alerts and file pickers for the page.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.showLog("网页标题1:" + title);
            if (getIntent().getBooleanExtra("type", false)) {
                if (title.equals("需求挂单")) {
                    ll_jj.setBackground(getDrawable(R.drawable.jb_xjgd));
                } else if (title.equals("车辆详情") || title.equals("KP") || title.equals("会员资料") || title.equals("开通嘉宾会员") || title.equals("我的报名")) {
                    if (!"需求挂单".equals(colorType)) {
                        // On URLs containing "pages_zhaoche/clxiangqing", these titles keep
                        // whatever background was already set.
                        if (!view.getUrl().contains("pages_zhaoche/clxiangqing")) {
                            ll_jj.setBackground(getDrawable(R.drawable.jb_tmh));
                        }

                    }

                } else if (title.equals("车辆展示信息")) {
                    ll_jj.setBackground(getDrawable(R.drawable.jb_clzsxq));

                } else if (title.equals("积分商城") || title.equals("我可兑换") || title.equals("兑换排行")) {
                    ll_jj.setBackground(getDrawable(R.drawable.jb_jfsc));

                } else if (title.equals("帮助中心")) {
                    ll_jj.setBackground(getDrawable(R.drawable.jb_bzzx));

                } else if (title.equals("积分明细")) {
                    ll_jj.setBackground(getDrawable(R.mipmap.img_jfmx));

                } else if (title.equals("个人中心") && !"特卖会".equals(colorType)) {
                    ll_jj.setBackgroundColor(getResources().getColor(R.color.lan));

                } else if (title.equals("服务详情")) {
                    ll_jj.setBackgroundColor(getResources().getColor(R.color.lan3));

                } else if (title.equals("酷骁帮你")) {
                    ll_jj.setBackground(getDrawable(R.drawable.jb_kxbn));

                } else if (view.getUrl().contains("youka_province")) {
                    // The URL is stored so the last branch does not later turn the background
                    // white for this same URL.
                    titleValue = view.getUrl();
                    ll_jj.setBackgroundColor(getResources().getColor(R.color.lan4));

                } else if (!view.getUrl().equals(titleValue)) {
                    // Any other title on a different URL clears the stored URL and sets ll_jj back
                    // to white.
                    titleValue = "";
                    ll_jj.setBackgroundColor(getResources().getColor(R.color.white));

                }
            } else {
                // Null or empty titles leave the header unchanged.
                if (!StringUtil.isEmpty(title)) {
                    if (title.contains("choose-location")) {
                        // The map page shows a fixed title and keeps the current colours.
                        setTitle("地图");
                    } else if (title.equals("数据中心")) {
                        setBackgroundColors(getResources().getColor(R.color.lan_bg));
                        iv_img.setImageResource(R.mipmap.back_w);
                        setTitleColors(getResources().getColor(R.color.white));
                        setTitle(title);
                    } else if (title.equals("物流") || title.equals("物流申请")) {
                        setBackgroundColors(getResources().getColor(R.color.lan2_bg));
                        iv_img.setImageResource(R.mipmap.back_w);
                        setTitleColors(getResources().getColor(R.color.white));
                        setTitle(title);
                    } else if (title.equals("保险") || title.equals("保险申请")) {
                        setBackgroundColors(getResources().getColor(R.color.lv_bg));
                        iv_img.setImageResource(R.mipmap.back_w);
                        setTitleColors(getResources().getColor(R.color.white));
                        setTitle(title);
                    } else {
                        // Titles containing "webviewpage" hide the native title bar. Every other
                        // title is shown, with white-on-yellow for "车辆详情" and black-on-white for
                        // the rest.
                        if (!title.contains("webviewpage")) {
                            setTitle(title);
                            ll_title.setVisibility(View.VISIBLE);
                        } else {
                            ll_title.setVisibility(View.GONE);
                        }

                        if (title.equals("车辆详情")) {
                            setBackgroundColors(getResources().getColor(R.color.yellow));
                            iv_img.setImageResource(R.mipmap.back_w);
                            setTitleColors(getResources().getColor(R.color.white));
                            setTitle(title);
                        } else {
                            setBackgroundColors(getResources().getColor(R.color.white));
                            setTitleColors(getResources().getColor(R.color.hei_bg));
                            iv_img.setImageResource(R.mipmap.back_black);
                            setTitle(title);
                        }
                    }
                }
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm(); // 不弹框，但要答复页面，脚本才能继续
            return true;
        }


        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            isPermission = false;
            if (filePathCallback != null) { // 选中的文件经 upload()/getuploadAppVideo() 交给页面：这里结束本次选择，页面才能再选
                filePathCallback.onReceiveValue(null);
            }
            // A one-element array lets the anonymous callback read a flag that is set only after
            // the callback object exists.
            final boolean[] waiting = {false};
            PermissionCheckUtil.checkCameraPermiss(WebViewActivity.this, 115, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode) {
                    if (requestCode == 115) {
                        // 获取权限成功
                        isPermission = true;
                        if (waiting[0]) { // 权限是之后才给的：这时再打开选择
                            onShowFileChooser(webView, null, fileChooserParams);
                        }
                    }
                }

                @Override
                public void onDenied(int requestCode) {
                }
            });
            // This must follow the permission check: a grant reported during the check leaves
            // waiting false, so onGranted does not open a second chooser.
            waiting[0] = !isPermission;
            if (isPermission) {
                String[] types = fileChooserParams.getAcceptTypes();
                // Once set, the openFileChooser overloads below skip their work, because each one
                // tests this flag first.
                isOpenFileChooser = true;
                // 调用系统文件管理器选择文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (types.length > 0) {
                    if (types[0].equals("image/camera")) {
                        ImgUtil.openCameraQ(WebViewActivity.this); // 拍照
                        return true;
                    } else if (types[0].contains("image")) {
                        ImgUtil.choicePhoto(WebViewActivity.this); // 拍照或相册
                        return true;
                    } else if (types[0].equals("video/camera")) {
                        ImgUtil.recordVideo(WebViewActivity.this); // 拍照视频
                        return true;
                    } else if (types[0].contains("video")) {
                        ImgUtil.choicePhotoQ(WebViewActivity.this); // 相册视频
                        return true;
                    } else {
                        intent.setType("*/*");
                    }
                } else {
                    intent.setType("*/*");
                }
                // The generic chooser reuses the ALBUM request code, so onActivityResult decodes
                // the picked file as an image.
                WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), ImgUtil.ALBUM);
            }


            // Returns true even while permission is pending, telling the WebView the app handles
            // the chooser itself.
            return true;
        }

        // Set to true whenever a chooser opens; nothing in this class sets it back to false.
        private boolean isOpenFileChooser = false;

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            // Uses the same accept-type mapping as onShowFileChooser, but without a permission
            // check. Plain image or video types return without opening anything, and uploadFile is
            // never called.
            if (!isOpenFileChooser) {
                isOpenFileChooser = true;
                // 调用系统文件管理器选择文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (!TextUtils.isEmpty(acceptType)) {
                    if (acceptType.equals("image/camera")) {
                        ImgUtil.openCameraQ(WebViewActivity.this); // 拍照
                        return;
                    } else if (acceptType.contains("image")) {
                        // Returns with nothing opened; the flag is already true, so later calls
                        // also do nothing.
                        return;
                    } else if (acceptType.equals("video/camera")) {
                        ImgUtil.recordVideo(WebViewActivity.this); // 拍照视频
                        return;
                    } else if (acceptType.contains("video")) {
                        return;
                    } else {
                        intent.setType("*/*");
                    }
                } else {
                    intent.setType("*/*");
                }
                WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), ImgUtil.ALBUM);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // Behaves like the two-argument overload; capture is not read.
            if (!isOpenFileChooser) {
                isOpenFileChooser = true;
                // 调用系统文件管理器选择文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (!TextUtils.isEmpty(acceptType)) {
                    if (acceptType.equals("image/camera")) {
                        ImgUtil.openCameraQ(WebViewActivity.this); // 拍照
                        return;
                    } else if (acceptType.contains("image")) {
                        return;
                    } else if (acceptType.equals("video/camera")) {
                        ImgUtil.recordVideo(WebViewActivity.this); // 拍照视频
                        return;
                    } else if (acceptType.contains("video")) {
                        return;
                    } else {
                        intent.setType("*/*");
                    }
                } else {
                    intent.setType("*/*");
                }
                WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), ImgUtil.ALBUM);
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // Opens the photo chooser only if no chooser has opened before; the flag is not set
            // here.
            if (isOpenFileChooser) {
                return;
            }
            ImgUtil.choicePhoto(WebViewActivity.this); // 相册
        }


    };

    /**
     * 获取Js对象给h5的类
     */
    public class JsInteration {
        @JavascriptInterface
        public void closePage() {//直接关闭h5的调用
            if (Utils.isFastClick(1016)) {
                return;
            }
            LogUtil.showLog("closePage()方法被调用：");
            // Same exit rule as the back key and the header arrow, but without stepping through
            // WebView history.
            if ("backMain".equals(back)) {
                openActivity(MainActivity.class);
            }
            finish();
        }

        @JavascriptInterface
        public void closeH5Webview() {//通知h5刷新页面
            if (Utils.isFastClick(1015)) {
                return;
            }
            LogUtil.showLog("closeH5Webview()方法被调用：");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's appToJavascript with an empty string; the page decides what
                    // to refresh.
                    webView.loadUrl("javascript:appToJavascript(\"\")");
                }
            });
        }

        @JavascriptInterface
        public String getToken() {//获取token
            LogUtil.showLog("getToken()方法被调用");
            // The return value reaches the page's JavaScript directly as the call's result, so no
            // loadUrl callback is needed.
            return SpUtil.getInstance().getString("token");
        }

        @JavascriptInterface
        public String getLocation() {
            LogUtil.showLog("getLocation()方法被调用返回：" + SpUtil.getInstance().getString("Location"));
            return SpUtil.getInstance().getString("Location");
        }

        @JavascriptInterface
        public String getAppBaseUrl() {
            LogUtil.showLog("getAppBaseUrl()方法被调用返回：https://app-server.example/api");
            // Returns a fixed string rather than a value from UrlUtil.
            return "https://app-server.example/api";
        }

        @JavascriptInterface
        public void appShowJSLog(String content) {//输出日志
            LogUtil.showLog("appShowJSLog()方法被调用：" + content);
        }

        @JavascriptInterface
        public void onlineWeChatService() {
            if (Utils.isFastClick(1013)) {
                return;
            }
            LogUtil.showLog("onlineWeChatService()方法被调用");
            // Creates a WeChat API client and sends an open-customer-service request with the corp
            // id and service URL set below.
            IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WX_APP_ID");

            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WX_CORP_ID";   //企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";    //客服URL

            api.sendReq(req);
        }

        @JavascriptInterface
        public void getCamera() {//打开相机
            if (Utils.isFastClick(1012)) {
                return;
            }
            LogUtil.showLog("getCamera()方法被调用：");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The picked or taken photo comes back through onActivityResult and reaches
                    // the page as base64 through upload().
                    ImgUtil.choicePhoto(WebViewActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void uploadAppVideo() {//打开相册选择视频
            if (Utils.isFastClick(1011)) {
                return;
            }
            LogUtil.showLog("uploadAppVideo()方法被调用：");
            // The chosen video comes back through the VIDEO_ALBUM branch of onActivityResult,
            // which plays it and uploads the file.
            ImgUtil.choicePhotoQ(WebViewActivity.this);


        }

        @JavascriptInterface
        public void makeTelCall(String phone) {
            if (Utils.isFastClick(1010)) {
                return;
            }
            LogUtil.showLog("makeTelCall()方法被调用：" + phone);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }

        @JavascriptInterface
        public String getVip() {
            LogUtil.showLog("getVip()方法被调用：" + SpUtil.getInstance().getString("user_vip"));
            return SpUtil.getInstance().getString("user_vip");
        }

        @JavascriptInterface
        public void savaVip(String user_vip) {
            // Stores the page's value under "user_vip"; getVip returns it unchanged.
            SpUtil.getInstance().savaString("user_vip", user_vip);
            LogUtil.showLog("savaVip()方法被调用：" + user_vip);
        }

        @JavascriptInterface
        public void downLoad(String url) {//下载文件
            if (Utils.isFastClick(1009)) {
                return;
            }
            LogUtil.showLog("downLoad()方法被调用：" + url);
            // OkHttpUtil.downloadDoc downloads the document at the given URL.
            OkHttpUtil.downloadDoc(WebViewActivity.this, url);
        }

        @JavascriptInterface
        public void appUploadImage(String images) {//上传图片
            if (Utils.isFastClick(1008)) {
                return;
            }
            LogUtil.showLog("appUploadImage()方法被调用：" + images);
            File file = FileUtil.base64ToFile(images, getFilesDir().getAbsolutePath(), System.currentTimeMillis() + ".png");
            if (file == null) {
                return;
            }
            OkHttpUtil.uploadFile(WebViewActivity.this, UrlUtil.UPLOAD_PHOTO, file, file.getName(), null, true, new Callback() {
                @Override
                public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                    OkHttpUtil.closePd();
                    DialogUtil.getInstance().showToast(WebViewActivity.this, "连接超时，请检查您的网络");
                }

                @Override
                public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                    OkHttpUtil.closePd();
                    // The body is read on the OkHttp thread, since string() consumes the stream,
                    // and the page is then updated on the UI thread.
                    String json = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (JSONUtil.isStatus(json)) {
                                LogUtil.showLog("getAppUploadImage返回：" + JSONUtil.getData(json));
                                webView.loadUrl("javascript:getAppUploadImage(\"" + JSONUtil.getData(json) + "\")");
                            } else {
                                OkHttpUtil.closePd();
                                showToast(JSONUtil.getMessage(json));
                            }
                        }
                    });

                }
            });

        }

        @JavascriptInterface
        public void jumpH5PageUrl(String url) {//跳转下一h5页面
            if (Utils.isFastClick(1007)) {
                return;
            }
            LogUtil.showLog("jumpH5PageUrl()方法被调用：" + url);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            openActivity(WebViewActivity.class, bundle);
        }

        @JavascriptInterface
        public void jumpPrimitivePage(String content) {//跳转原生页面：content：原生页面名称
            if (Utils.isFastClick(1006)) {
                return;
            }
            LogUtil.showLog("jumpPrimitivePage()方法被调用：" + content);
            // Only these two names open a screen; any other name is ignored. An address chosen
            // later reaches this page only through an "address_h5" event, delivered on the next
            // onResume.
            switch (content) {
                case "商务合作":
                    Bundle bundle = new Bundle();
                    bundle.putString("jumpType", content);
                    openActivity(CooperationActivity.class, bundle);
                    break;
                case "收车地址":
                    Bundle b = new Bundle();
                    b.putString("jumpType", content);
                    openActivity(ShippingAddressActivity.class, b);
                    break;
            }
        }

        @JavascriptInterface
        public void getCarListData(String carListData) {//展示分享弹框
            if (Utils.isFastClick(1001)) {
                return;
            }
            LogUtil.showLog("getCarListData()方法被调用：" + carListData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON is kept as text and parsed into ShareWx only when a share target is
                    // tapped.
                    showPopupWindow(carListData);
                }
            });

        }

        @JavascriptInterface
        public void openMap() {//打开地图
            if (Utils.isFastClick(1002)) {
                return;
            }
            LogUtil.showLog("openMap()方法被调用：");
            // Coordinates chosen on the map reach this page through a "searchMap" event, which
            // fills address, lat and lng for onResume.
            openActivity(MapActivity.class);
        }

        @JavascriptInterface
        public void payment(String id, String pay_channel) {//购买会员
            if (Utils.isFastClick(1003)) {
                return;
            }
            LogUtil.showLog("payment()方法被调用返回：" + pay_channel + "-----" + id);
            if (pay_channel.equals("wechat")) {
                payWX(id);
            }
            if (pay_channel.equals("alipay")) {
                payAli(id);
            }
        }


        @JavascriptInterface
        public void marketSalePay(String deposit, String oldPrice, String paymentMethod, String pmdId, String promotionMeetingId, String thisBid, String vehicleId) {//特卖会支付
            if (Utils.isFastClick(1004)) {
                return;
            }
            LogUtil.showLog("marketSalePay()方法被调用返回：" + deposit + "-----" + oldPrice + "-----" + paymentMethod + "-----" + pmdId + "-----" + promotionMeetingId + "-----" + thisBid + "-----" + vehicleId);
            Map<String, String> map = new HashMap<>();
            map.put("deposit", deposit);
            map.put("oldPrice", oldPrice);
            map.put("paymentMethod", paymentMethod);
            map.put("pmdId", pmdId);
            map.put("promotionMeetingId", promotionMeetingId);
            map.put("thisBid", thisBid);
            map.put("vehicleId", vehicleId);
            String requestJson = new Gson().toJson(map);
            if (paymentMethod.equals("1")) {
                payWX3(requestJson);
            }
            if (paymentMethod.equals("2")) {
                payAli2(requestJson, UrlUtil.PAY_ADDBIDRECORD);
            }
        }

        @JavascriptInterface
        public void paymentType(String pay_channel, String payType, String order_price, String order_id) {//调用其他支付
            if (Utils.isFastClick(1005)) {
                return;
            }
            LogUtil.showLog("paymentType()方法被调用返回：" + pay_channel + "-----" + payType + "-----" + order_price + "________" + order_id);
            if (StringUtil.isEmpty(pay_channel)) {
                return;
            }
            if (StringUtil.isEmpty(payType)) {
                return;
            }
            if (StringUtil.isEmpty(order_price)) {
                return;
            }
            if (StringUtil.isEmpty(order_id)) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", order_id);
            String url = "";
            // A payType not listed here leaves url as an empty string and sends the price as
            // "amount" with "mode".
            switch (payType) {
                case "积分商城支付":
                    url = UrlUtil.PAY_BUYGOODS;
                    break;
                case "酷骁帮你支付":
                    url = UrlUtil.PAY_BUYHELP;
                    break;
                case "特卖会支付":
                    url = UrlUtil.PAY_SALECARORDER;
                    break;
                case "嘉宾会员支付":
                    url = UrlUtil.PAY_MEETINGBUYVIP;
                    break;
                case "特卖会嘉宾会员支付":
                    url = UrlUtil.PAY_SALEBUYVIP;
                    break;
                case "特卖会实物支付":
                    url = UrlUtil.PAY_BUYSALEGOODS;
                    break;
                case "特卖会服务支付":
                    url = UrlUtil.PAY_BUYSALEGOODSBYSERVICE;
                    break;
            }
            // Example: "wechat", "特卖会支付", price "100" and order "7" give
            // {"orderId":"7","newDeposit":"100","payMethod":1}, posted to PAY_SALECARORDER through
            // payWX2.
            if (payType.equals("特卖会支付")) {
                map.put("newDeposit", order_price);
            } else if (payType.equals("嘉宾会员支付") || payType.equals("特卖会嘉宾会员支付") || payType.equals("特卖会实物支付") || payType.equals("特卖会服务支付")) {
                map.put("specialOrderPrice", order_price);
            } else {
                map.put("amount", order_price);
            }
            if (pay_channel.equals("wechat")) {
                // The same five sale and meeting types use "payMethod", and every other type uses
                // "mode"; the payWX2 response parsing depends on this same set of endpoints.
                if (payType.equals("特卖会支付") || payType.equals("嘉宾会员支付") || payType.equals("特卖会嘉宾会员支付") || payType.equals("特卖会实物支付") || payType.equals("特卖会服务支付")) {
                    map.put("payMethod", 1);
                } else {
                    map.put("mode", 1);
                }
                payWX2(new Gson().toJson(map), url);
            }
            if (pay_channel.equals("alipay")) {
                if (payType.equals("特卖会支付") || payType.equals("嘉宾会员支付") || payType.equals("特卖会嘉宾会员支付") || payType.equals("特卖会实物支付") || payType.equals("特卖会服务支付")) {
                    map.put("payMethod", 2);
                } else {
                    map.put("mode", 2);
                }
                payAli2(new Gson().toJson(map), url);
            }
        }
    }

    private void payAli2(String requestJson, String path) {
        // Posts requestJson to path. If the call succeeds and data is non-empty, data is passed to
        // payV2 as the Alipay order string. A server error calls vipPay("fail") and shows the
        // message. A network failure only shows a toast; the page gets no callback.
        OkHttpUtil.doPost(this, path, requestJson, true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                String json = response.body().string();
                OkHttpUtil.closePd();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            if (!"".equals(JSONUtil.getData(json))) {
                                payV2(JSONUtil.getData(json));
                            }
                        } else {
                            webView.loadUrl("javascript:vipPay(\"" + "fail" + "\")");
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

    private void payAli(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", id);

        // Posts {"goodsId": id} to ALI_PAY_BUYVIP. Unlike payAli2, a server error only shows the
        // message and does not call vipPay.
        OkHttpUtil.doPost(this, UrlUtil.ALI_PAY_BUYVIP, new Gson().toJson(map), true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                String json = response.body().string();
                OkHttpUtil.closePd();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            if (!"".equals(JSONUtil.getData(json))) {
                                payV2(JSONUtil.getData(json));
                            }
                        } else {
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map travels as message 1001 to mHandler, which tells the page on the main thread.
        LogUtil.showLog("参数：" + orderInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebViewActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = result;
                Handler handler = mHandler; // 页面已关闭时 onDestroy 已把它置空
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    private void payWX2(String requestJson, String path) {
        // Posts requestJson to path and, on success, turns the reply into a WeChat PayReq. The
        // five sale and meeting endpoints return the fields nested under data.payParam (PayWX);
        // other endpoints return them directly under data (PayWxItem).
        OkHttpUtil.doPost(WebViewActivity.this, path, requestJson, true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                String json = response.body().string();
                OkHttpUtil.closePd();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            // This list must match the endpoints that paymentType sends with
                            // "payMethod"; a reply parsed with the wrong class would not fill the
                            // PayReq fields.
                            if (path.equals(UrlUtil.PAY_SALECARORDER) || path.equals(UrlUtil.PAY_MEETINGBUYVIP) || path.equals(UrlUtil.PAY_BUYSALEGOODS) || path.equals(UrlUtil.PAY_BUYSALEGOODSBYSERVICE) || path.equals(UrlUtil.PAY_SALEBUYVIP)) {
                                PayWX payWX = TTSGson.buildGson().fromJson(json, PayWX.class);
                                IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, payWX.getData().getPayParam().getAppId());
                                PayReq payReq = new PayReq();
                                payReq.appId = payWX.getData().getPayParam().getAppId();
                                payReq.partnerId = payWX.getData().getPayParam().getPartnerId();
                                payReq.prepayId = payWX.getData().getPayParam().getPrepayId();
                                payReq.packageValue = payWX.getData().getPayParam().getPackageValue();
                                payReq.nonceStr = payWX.getData().getPayParam().getNonceStr();
                                payReq.timeStamp = payWX.getData().getPayParam().getTimeStamp();
                                payReq.sign = payWX.getData().getPayParam().getSign();
                                api.registerApp(payWX.getData().getPayParam().getAppId());
                                api.sendReq(payReq);
                            } else {
                                PayWxItem payWxItem = TTSGson.buildGson().fromJson(json, PayWxItem.class);

                                PayReq payReq = new PayReq();
                                payReq.appId = payWxItem.getData().getAppId();
                                payReq.partnerId = payWxItem.getData().getPartnerId();
                                payReq.prepayId = payWxItem.getData().getPrepayId();
                                payReq.packageValue = payWxItem.getData().getPackageValue();
                                payReq.nonceStr = payWxItem.getData().getNonceStr();
                                payReq.timeStamp = payWxItem.getData().getTimeStamp();
                                payReq.sign = payWxItem.getData().getSign();
                                IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, payWxItem.getData().getAppId());
                                api.registerApp(payWxItem.getData().getAppId());
                                api.sendReq(payReq);
                            }
                            // Stored only after the request is sent to WeChat; a server error
                            // calls vipPay("fail") instead.
                            SpUtil.getInstance().savaString("cashier_desk", "cashier_desk_vip");
                        } else {
                            webView.loadUrl("javascript:vipPay(\"" + "fail" + "\")");
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

    private void payWX3(String requestJson) {

        // Always posts to PAY_ADDBIDRECORD and always reads the nested data.payParam reply.
        OkHttpUtil.doPost(WebViewActivity.this, UrlUtil.PAY_ADDBIDRECORD, requestJson, true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                String json = response.body().string();
                OkHttpUtil.closePd();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            PayWX payWX = TTSGson.buildGson().fromJson(json, PayWX.class);
                            IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, payWX.getData().getPayParam().getAppId());
                            api.registerApp(payWX.getData().getPayParam().getAppId());
                            PayReq payReq = new PayReq();
                            payReq.appId = payWX.getData().getPayParam().getAppId();
                            payReq.partnerId = payWX.getData().getPayParam().getPartnerId();
                            payReq.prepayId = payWX.getData().getPayParam().getPrepayId();
                            payReq.packageValue = payWX.getData().getPayParam().getPackageValue();
                            payReq.nonceStr = payWX.getData().getPayParam().getNonceStr();
                            payReq.timeStamp = payWX.getData().getPayParam().getTimeStamp();
                            payReq.sign = payWX.getData().getPayParam().getSign();
                            api.sendReq(payReq);
                            SpUtil.getInstance().savaString("cashier_desk", "cashier_desk_vip");
                        } else {
                            webView.loadUrl("javascript:vipPay(\"" + "fail" + "\")");
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

    private void payWX(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", id);
        // Posts {"goodsId": id} to PAY_BUYVIP; the reply has its pay fields directly under data.
        OkHttpUtil.doPost(this, UrlUtil.PAY_BUYVIP, new Gson().toJson(map), true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                String json = response.body().string();
                OkHttpUtil.closePd();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            PayWxItem payWxItem = TTSGson.buildGson().fromJson(json, PayWxItem.class);

                            IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, payWxItem.getData().getAppId());
                            api.registerApp(payWxItem.getData().getAppId());
                            PayReq payReq = new PayReq();
                            payReq.appId = payWxItem.getData().getAppId();
                            payReq.partnerId = payWxItem.getData().getPartnerId();
                            payReq.prepayId = payWxItem.getData().getPrepayId();
                            payReq.packageValue = payWxItem.getData().getPackageValue();
                            payReq.nonceStr = payWxItem.getData().getNonceStr();
                            payReq.timeStamp = payWxItem.getData().getTimeStamp();
                            payReq.sign = payWxItem.getData().getSign();
                            api.sendReq(payReq);
                            SpUtil.getInstance().savaString("cashier_desk", "cashier_desk_vip");
                        } else {
                            webView.loadUrl("javascript:vipPay(\"" + "fail" + "\")");
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

    private void showPopupWindow(String shareJson) {
        // Shows a bottom sheet with two share targets: the ll_pyq row shares with type 1
        // (timeline) and the ll_wx row with type 2 (chat). The window dims to 0.5 while it is
        // open, and the dismiss listener restores it to 1 however the sheet closes.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getCarListData already calls this method on the UI thread, so runOnUiThread runs
                // this immediately.
                backgroundAlpha(0.5f);
            }
        });
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示PopupWindow
        LinearLayout llWx = contentView.findViewById(R.id.ll_wx);
        LinearLayout ll_pyq = contentView.findViewById(R.id.ll_pyq);
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWX(1, shareJson);
                popupWindow.dismiss();

            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWX(2, shareJson);
                popupWindow.dismiss();

            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the close button has a fast-click guard, keyed by its view id.
                if (Utils.isFastClick(view.getId())) {
                    return;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
    }

    public boolean checkVersionValid(Context context, IWXAPI api) {
        // True when the installed WeChat reports a supported API level at or above this fixed
        // constant.
        return api.getWXAppSupportAPI() >= 654314752;
    }

    public boolean checkAndroidNotBelowN() {
        // N is API level 24.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public String getFileUri(Context context, File file) {
        // Returns null when the file is null or missing. Otherwise it builds a content URI under
        // the app's FileProvider authority and grants the WeChat package read access to it before
        // returning it as text.
        if (file != null && file.exists()) {
            String authority = "com.ss.kuxiao.application.fileprovider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            String packageName = "com.tencent.mm";
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    private void shareWX(int type, String shareJson) {
        // Parses the popup's JSON, builds a webpage message with a fixed title, the brand style as
        // description and the H5 detail URL as link, and sends it only if WeChat is installed. The
        // thumbnail is fetched on a worker thread and sendReq runs there too.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        ShareWx bean = new Gson().fromJson(shareJson, ShareWx.class);
        //判断本地是否有微信app
        if (Utils.isWeixinAvilible(this)) {//有的话执行分享
            //web的分享
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = bean.getH5DetailUrl();

            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = "酷骁真车源";
            msg.description = bean.getBrandStyle();

            new Thread(new Runnable() { // 缩略图要联网读取，不能在主线程
                @Override
                public void run() {
                    // If the photo URL cannot be read, bmp stays null and is passed to
                    // getBitmapByte as it is.
                    Bitmap bmp = null;
                    // 从网络获取图片
                    try (InputStream picStream = new URL(bean.getBrandPhotoUrl()).openStream()) {
                        //从流中直接获取图片资源
                        bmp = BitmapFactory.decodeStream(picStream);
                    } catch (IOException e) {
                        LogUtil.showLog("图片不存在：" + e.getMessage());
                        e.printStackTrace();
                    }
                    byte[] thumb = FileUtil.getBitmapByte(bmp);
                    // 设置缩略图
                    msg.thumbData = thumb;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    // Type 1 targets the timeline and type 2 a chat; any other type leaves the
                    // scene at its default.
                    if (type == 1) {//1.分享到朋友圈
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    if (type == 2) {//2.分享到微信
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    LogUtil.showLog("拉起分享:" + type);
                    api.sendReq(req);
                }
            }).start();

        } else {
            showToast("请安装微信客户端后使用分享功能");
        }


    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        int width;
        int height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        Bitmap square = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//RGB_565
        Canvas canvas = new Canvas(square);

        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // With needRecycle the source is freed right after drawing, so the caller must not use
            // it afterward.
            if (needRecycle) {
                bmp.recycle();
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.JPEG, 100, output);
            square.recycle();
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
            }
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
    }


    public void backgroundAlpha(float f) {
        // Sets the whole activity window's alpha: 0.5 while the share sheet is open, 1 once it
        // closes.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = f;
        this.getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void appUploadImage(File file) {
        // A null file, for example when uriToFileApiQ gives no file, returns without a request or
        // message. Otherwise the file goes to UPLOAD_VIDEO, and on success the server's data field
        // goes to the page's getuploadAppVideo.
        if (file == null) {
            return;
        }
        OkHttpUtil.uploadFile(this, UrlUtil.UPLOAD_VIDEO, file, file.getName(), null, true, new Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                OkHttpUtil.closePd();
                DialogUtil.getInstance().showToast(WebViewActivity.this, "连接超时，请检查您的网络");
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
                // The dialog is closed on the OkHttp thread before the body is read; the page call
                // then runs on the UI thread.
                OkHttpUtil.closePd();
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(json)) {
                            webView.loadUrl("javascript:getuploadAppVideo(\"" + JSONUtil.getData(json) + "\")");
                            LogUtil.showLog("调用getuploadAppVideo方法参数：" + JSONUtil.getData(json));
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(json));
                        }
                    }
                });

            }
        });
    }

}
