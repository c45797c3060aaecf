/*
 * Shows a QR code for a share link fetched from the server, lets the user save that image to
 * storage, and shares the link to a WeChat chat or to Moments. initView starts getShareqrcode,
 * whose callback stores the link in h5 and the rendered code in bitmap. These fields are set only
 * there; onClick and onRequestPermissionsResult read bitmap, and shareWX reads h5. Saving checks
 * storage permissions first and, when some are missing, finishes in onRequestPermissionsResult.
 * Sharing opens a bottom popup that dims the window through backgroundAlpha and restores it on
 * dismiss.
 */
package com.ss.kuxiao.application.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.application.MyApp;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.FileUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.ScreenUtils;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.util.ZxingCodeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_qr;
    private LinearLayout ll_share;
    /**
     * QR image built from h5; it is null until the fetch succeeds and encoding works, and tapping
     * ll_save does nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Share link returned by the server; shareWX sends nothing while it is empty.
     */
    private String h5;
    private LinearLayout ll_save;

    @Override
    protected int getLayout() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("分享");
        setWindowTranslucentFlags();
        iv_qr = findViewById(R.id.iv_qr);
        ll_share = findViewById(R.id.ll_share);
        ll_save = findViewById(R.id.ll_save);
        ll_save.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        getShareqrcode();
    }

    /**
     * 获取分享二维码
     */
    private void getShareqrcode() {
        // The doGet callbacks run on an OkHttp worker thread, so every view and field update below
        // is posted with runOnUiThread.
        OkHttpUtil.doGet(this, UrlUtil.GET_SHARE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(ShareActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The progress dialog is closed on every response before the status is checked, so
                // both branches below leave it closed.
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // JSONUtil.getData extracts the data part of the response and getWx
                            // reads the link from it; an empty link leaves iv_qr blank, and
                            // shareWX then sends nothing.
                            h5 = JSONUtil.getWx(JSONUtil.getData(result));
                            if (!StringUtil.isEmpty(h5)) {
                                // The code is rendered as a square whose side is 180 dp converted
                                // by ScreenUtils.dp2px, with null passed for the logo argument.
                                int widthAndHeight = ScreenUtils.dp2px(ShareActivity.this, 180);
                                try {
                                    bitmap = ZxingCodeUtil.createCodeWithLogo(h5, null, widthAndHeight, widthAndHeight);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null) {
                                    Glide.with(ShareActivity.this).load(bitmap).into(iv_qr);
                                }
                            }
                        } else {
                            DialogUtil.getInstance().showToast(ShareActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.ll_save:
                if (bitmap != null) {
                    List<String> list = new ArrayList<>();
                    // Both permissions are checked against the application context, and each one
                    // not yet granted is collected so that only the missing ones are requested.
                    if (ActivityCompat.checkSelfPermission(MyApp.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ActivityCompat.checkSelfPermission(MyApp.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // Saves at once only when both storage permissions are already held. Otherwise
                    // it asks for the missing ones under REQ_PERM_EXTERNAL_STORAGE and saves in
                    // onRequestPermissionsResult.
                    if (list.size() == 0) {
                        if (FileUtil.saveBitmap(bitmap, this))
                            showToast("保存成功");
                        else
                            showToast("保存失败");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The activity's requestPermissions exists only from API 23, hence the
                        // version guard.
                        requestPermissions(list.toArray(new String[list.size()]), Constant.REQ_PERM_EXTERNAL_STORAGE);
                    }
                }
                break;
            case R.id.ll_share:
                showPopupWindow();
                break;
        }
    }

    private void showPopupWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Calling setFocusable(false) overrides the true passed to the constructor, and with
        // outside touches off a tap outside does not close the popup; it closes only through the
        // two share rows or iv_close.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // The dimming to half opacity is undone only by the dismiss listener set below, so every
        // path that closes the popup goes through dismiss().
        backgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        LinearLayout ll_wx = popupWindow_view.findViewById(R.id.ll_wx);
        LinearLayout ll_pyq = popupWindow_view.findViewById(R.id.ll_pyq);
        // Each row dismisses the popup before sharing, so the window alpha is restored before
        // control passes to WeChat.
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWX(1);
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWX(2);
            }
        });
        popupWindow_view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button is filtered for fast repeat taps.
                if (Utils.isFastClick(v.getId()))
                    return;
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 分享到微信
     */
    private void shareWX(int position) {
        //判断是否装有微信
        if (Utils.isWeixinAvilible(this)) {
            // Without a link from getShareqrcode, nothing is sent and no message is shown.
            if (!StringUtil.isEmpty(h5)) {
                // A new IWXAPI is created for each share and used once to send a webpage message
                // with the fixed title and description and img_logo2 decoded as its thumbnail.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = h5;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例汽车平台";
                msg.description = "汽车流通产业链数字科技服务商";
                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.img_logo2));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The WeChat SDK returns transaction with its response so the reply can be matched
                // to this request.
                req.transaction = "webpage";
                req.message = msg;
                // Position 1 targets Moments (WXSceneTimeline) and position 2 a chat
                // (WXSceneSession), matching the values passed by the popup rows.
                if (position == 1)
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (position == 2)
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        } else {
            showToast("请安装微信客户端后使用分享功能");
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // This sets the alpha of the whole activity window, so 0.5 makes the screen behind the
        // popup half transparent and 1 restores it; FLAG_DIM_BEHIND is added on every call and is
        // never cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the storage request sent from onClick. The outcome is judged from
        // grantResults[0], the first permission in the requested order, which is READ before WRITE
        // when both were missing.
        if (requestCode == Constant.REQ_PERM_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // bitmap was non-null when the request was sent, because onClick asks for
                // permissions only in that case.
                if (FileUtil.saveBitmap(bitmap, this))
                    showToast("保存成功");
                else
                    showToast("保存失败");
            } else {
                showToast("未同意文件读取保存");
            }
        }
    }
}
