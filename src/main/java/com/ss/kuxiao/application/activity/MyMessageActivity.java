/*
 * Shows the signed-in user's profile passed in the "user" extra, meaning avatar, nickname, phone
 * number, user id and VIP level, and lets the user replace the avatar. Tapping the avatar opens
 * ImgUtil's photo chooser, and the camera or album result is compressed into a bitmap, inserted
 * into MediaStore, turned back into a File and uploaded. The URL returned by the upload is then
 * sent with a PUT as the new avatar. On success the local file is shown and fetchUser stores the
 * fresh user JSON under "user" in preferences. Each stage starts the next one only from its
 * success branch on the UI thread.
 */
package com.ss.kuxiao.application.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.UserItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.FileUtil;
import com.ss.kuxiao.application.util.ImgUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView iv_hare;
    private TextView tv_name, tv_phone, tv_vip, tv_vipType;
    private ImageView iv_vip;
    private RelativeLayout rl_zx;

    @Override
    protected void initView() {

        setTitleImg(R.mipmap.back_black);
        setTitle("个人信息");

        setWindowTranslucentFlags();

        iv_hare = findViewById(R.id.iv_hare);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_vip = findViewById(R.id.tv_vip);
        rl_zx = findViewById(R.id.rl_zx);
        tv_vipType = findViewById(R.id.tv_vipType);
        iv_vip = findViewById(R.id.iv_vip);

        rl_zx.setOnClickListener(this);
        iv_hare.setOnClickListener(this);

        // The extra is read and dereferenced straight away; the avatar value is a path appended to
        // a fixed base address before Glide loads it.
        UserItem user = (UserItem) getIntent().getSerializableExtra("user");

        Glide.with(this).load("https://admin.example/api" + user.getData().getAvatar()).into(iv_hare);
        tv_name.setText(user.getData().getNickName());
        tv_phone.setText(user.getData().getPhonenumber());
        // The numeric user id is shown in the tv_vip view as text.
        tv_vip.setText(user.getData().getUserId().toString());

        // VIP values 1, 2 and 3 pick the badge image and label; any other value leaves both as the
        // layout defines them.
        switch (user.getData().getVip()) {
            case 1:
                Glide.with(this).load(R.mipmap.putonghuiy).into(iv_vip);
                tv_vipType.setText("普通会员");
                break;
            case 2:
                Glide.with(this).load(R.mipmap.huanjinhuiyuan).into(iv_vip);
                tv_vipType.setText("黄金会员");
                break;
            case 3:
                Glide.with(this).load(R.mipmap.choajihuiyuan).into(iv_vip);
                tv_vipType.setText("超级会员");
                break;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_message;
    }

    @Override
    public void onClick(View view) {

        if (Utils.isFastClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_hare:
                ImgUtil.choicePhoto(this);
                break;

            case R.id.rl_zx:
                Bundle bundle = new Bundle();
                // The target page is passed to WebViewActivity through the "url" bundle key.
                bundle.putString("url", UrlUtil.H5_ZXZH);
                openActivity(WebViewActivity.class, bundle);

                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the camera permission is granted the photo chooser is opened again.
        if (requestCode == ImgUtil.PERMISSION_CAMERA) {
            // Only the first grant result is checked, and an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImgUtil.choicePhoto(this);
            } else {
                showToast("未同意获取摄像头+权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            // Stays null if reading or compressing the image throws, which skips the upload for
            // that result.
            Bitmap bitmap = null;
            switch (requestCode) {
                // The camera result: the image is read from ImgUtil.imageUri, since the camera
                // returns no data intent.
                case ImgUtil.CAMERA:
                    LogUtil.showLog("拍照返回");
                    try {
                        bitmap = ImgUtil.getCompressUri(this, ImgUtil.imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片读取失败，请重新选择");
                    }
                    if (bitmap != null) {
                        // The compressed bitmap is saved to the media store. A null or empty
                        // returned Uri string stops the flow before any file conversion or upload.
                        String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "返回", null);
                        if (StringUtil.isEmpty(insertImage)) {
                            return;
                        }
                        // The inserted image's content Uri is converted into a File so it can be
                        // sent as a multipart upload.
                        File file = FileUtil.uriToFileApiQ(this, Uri.parse(insertImage));
                        uploadAvatar(file);
                    }

                    break;

                // The gallery result, whose Uri comes from the data intent.
                case ImgUtil.ALBUM:
                    try {
                        // The Uri of the picked image is taken from the returned intent; a failed
                        // read is reported with the same toast as the camera case.
                        bitmap = ImgUtil.getCompressUri(this, data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片读取失败，请重新选择");
                    }
                    if (bitmap != null) {
                        String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "返回", null);
                        if (StringUtil.isEmpty(insertImage)) {
                            return;
                        }
                        File file = FileUtil.uriToFileApiQ(MyMessageActivity.this, Uri.parse(insertImage));
                        uploadAvatar(file);

                    }
                    break;
            }
        }
    }

    private void uploadAvatar(File file) {
        // The file's own name is passed as the upload file name; on success the returned URL and
        // the same file go to updateavatar.
        OkHttpUtil.uploadFile(this, UrlUtil.UPLOAD_AVATAR, file, file.getName(), null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MyMessageActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(string)) {
                            String url = JSONUtil.getUrl(string);
                            // The local file is passed along so the new avatar can be shown at
                            // once without downloading it from the returned URL.
                            updateavatar(url, file);
                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(string));
                        }
                    }
                });
            }
        });

    }

    private void updateavatar(String url, File file) {
        Map<String, Object> map = new HashMap<>();
        map.put("avatar", url);
        // The body is the JSON object {"avatar": url}, built from the URL that the upload
        // returned.
        OkHttpUtil.doPut(this, UrlUtil.UPDATE_AVATAR, new Gson().toJson(map), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MyMessageActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(string)) {
                            OkHttpUtil.closePd();
                            // Refreshes the stored user JSON so other screens reading "user" from
                            // preferences see the new avatar.
                            fetchUser();
                            // Memory and disk caching are skipped so the newly chosen file is
                            // decoded fresh instead of an earlier cached image being shown; the
                            // default icon covers loading and errors.
                            Glide.with(MyMessageActivity.this)
                                    .load(file)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.icon)
                                    .error(R.mipmap.icon)
                                    .into(iv_hare);

                        } else {
                            OkHttpUtil.closePd();
                            showToast(JSONUtil.getMessage(string));
                        }
                    }
                });

            }
        });
    }

    private void fetchUser() {
        OkHttpUtil.doGet(this, UrlUtil.GET_USER, false, new Callback() {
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
                        // The dialog is closed whatever the status; a non-success response leaves
                        // the stored user unchanged and shows no message.
                        OkHttpUtil.closePd();
                        if (JSONUtil.isStatus(result)) {
                            // The whole response string is stored as-is under the key "user".
                            SpUtil.getInstance().savaString("user", result);
                        }
                    }
                });
            }
        });

    }
}
