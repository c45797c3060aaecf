/*
 * Lets the user pick a place on a web map page and hands the result back through EventBus. A
 * WebView with JavaScript and geolocation enabled loads the picker page, and every navigation
 * passes through shouldOverrideUrlLoading. That method keeps ordinary links inside the WebView.
 * When the page goes to the callback address, it reads the coordinates and address from the query,
 * posts them and closes the screen.
 */
package com.ss.kuxiao.application.activity;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 地图选点界面
 */
public class MapActivity extends BaseActivity {

    private WebView myWebView;


    @Override
    protected int getLayout() {
        return R.layout.activity_map;
    }


    @Override
    protected void initView() {
        setWindowTranslucentFlags();
        myWebView = findViewById(R.id.myWebView);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Allows the page's location request for this origin without keeping the answer,
                // so a later request is asked about again.
                callback.invoke(origin, true, false);
            }
        });
        // 设置定位的数据库路径
        myWebView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        myWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //选点完成后页面跳转到回调地址，从中解析经纬度和地址
                if (!url.startsWith("http://callback")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // The whole URL is decoded before parsing. A latng such as "30.5,114.3"
                        // splits into s[0] "30.5" and s[1] "114.3". A missing latng makes split
                        // throw NullPointerException, and a value without a comma makes s[1] throw
                        // ArrayIndexOutOfBoundsException; only UnsupportedEncodingException is
                        // caught.
                        Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                        String latng = uri.getQueryParameter("latng");
                        String[] s = latng.split(",");
                        //经纬度数组：s
                        LogUtil.showLog("latng数组：" + Arrays.toString(s));
                        String addr = uri.getQueryParameter("addr");
                        LogUtil.showLog("latng:" + s[0] + "------latng" + s[1] + "-------name" + uri.getQueryParameter("name") + "--address" + uri.getQueryParameter("addr"));
                        // Subscribers receive the "searchMap" event with both coordinate strings
                        // and the address.
                        EventBus.getDefault().post(new MessageEvent("searchMap", s[0], s[1], addr));
                        finish();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches means the WebView never loads the URL by itself;
                // other URLs are loaded through loadUrl above.
                return true;
            }
        });
        // The backurl parameter names the same address that shouldOverrideUrlLoading watches for.
        myWebView.loadUrl("https://mapapi.qq.com/web/mapComponents/locationPicker/v/index.html?search=0&radius=2000&type=0&backurl=http://callback&key=YOUR_MAP_KEY&referer=星途");

    }


}
