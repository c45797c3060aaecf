/*
 * Runs an app update in three steps: checkUpdate shows the prompt, a confirm starts download, and
 * download streams the APK through OkHttpUtil into the app's external Downloads folder before
 * install hands the file to the system installer. The network callback runs off the main thread,
 * so every touch of progressDialog is posted back with runOnUiThread. progressDialog is created in
 * download and then used by the progress updates, fail and install, so those steps only follow a
 * download that has shown it. The constructor's activity serves download and install, while
 * checkUpdate builds its prompt on the activity it is handed.
 */
package com.ss.kuxiao.application.Update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.util.CommomUpdataDialog;
import com.ss.kuxiao.application.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 版本更新: asks the user, downloads the APK with its progress and hands it to the installer.
 * A forced update (versionType 1) offers no way to put it off.
 */
public class UpdateManager {
    private final Activity activity;
    private final String apkUrl;
    private final String fileName;
    private final String msg;
    private ProgressDialog progressDialog;

    public UpdateManager(Activity activity, String apkUrl, String fileName, String from, String msg) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.fileName = fileName;
        this.msg = msg;
    }

    public void checkUpdate(boolean force, String version, Activity activity) {
        CommomUpdataDialog dialog = new CommomUpdataDialog(activity, R.style.notify_message_dialog, msg, new CommomUpdataDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The prompt closes on either button, and only a confirm goes on to download.
                dialog.dismiss();
                if (confirm) {
                    download();
                }
            }
        });
        dialog.setTitle("发现新版本 V" + version);
        dialog.setNo("以后再说", !force);
        dialog.setOk("立即更新");
        // With force true, the back key and taps outside cannot close the prompt, so it ends only
        // through the dialog's own buttons.
        dialog.setCancelable(!force);
        dialog.show();
    }

    private void download() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        OkHttpUtil.doGet(activity, apkUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail();
                    return;
                }
                // This is an app-specific folder on external storage. An earlier file with the
                // same fileName is overwritten, because FileOutputStream truncates it.
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                // contentLength is -1 when the server sends no length, and then the bar stays at 0
                // until install.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Multiplying in long before dividing keeps precision: with total
                        // 20,000,000 and done 5,000,000 this gives 500,000,000 / 20,000,000 = 25.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // ProgressDialog may only be touched on the main thread, and progress is a
                        // fresh final copy for each chunk so the lambda can capture it.
                        activity.runOnUiThread(() -> progressDialog.setProgress(progress));
                    }
                }
                // This runs after try-with-resources has closed the output stream, so the
                // installer sees the whole file.
                activity.runOnUiThread(() -> {
                    progressDialog.dismiss();
                    install(file);
                });
            }
        });
    }

    private void fail() {
        activity.runOnUiThread(() -> {
            progressDialog.dismiss();
            DialogUtil.getInstance().showToast(activity, "下载失败，请检查您的网络");
        });
    }

    private void install(File file) {
        // Without leave to install unknown apps, ask for it; MainActivity's result for 1001
        // checks the update again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1001);
            return;
        }
        // The authority has to match the FileProvider declared in the manifest, and the file's
        // folder has to be one of its exposed paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.ss.kuxiao.application.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
