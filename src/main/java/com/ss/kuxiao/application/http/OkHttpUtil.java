/*
 * Sends the app's HTTP calls through one shared OkHttp client whose interceptor rewrites each
 * request before it leaves and inspects each reply. The doGet, doPost, doPut, doDelete and
 * uploadFile methods each build a request and hand it to send, which may first post a loading
 * dialog and then enqueues the call, so the caller's Callback runs on an OkHttp thread. send never
 * closes the dialog, so a caller that passes showPd true must call closePd from its callback. The
 * download methods use the same client, write the whole body to a file and then run a step that
 * saves preferences or posts a toast.
 */
package com.ss.kuxiao.application.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ss.kuxiao.application.application.MyApp;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @类说明 网络请求：JSON 请求、文件上传下载与加载框
 * Every request carries the stored login token in the "token" header. A reply whose code is
 * EXPIRED sends the "login" broadcast that MainActivity turns into the re-login dialog. When the
 * system property "kuxiao.server" (e.g. http://127.0.0.1:8080) is set, every request goes to that
 * address with the path and query of its URL.
 */
public class OkHttpUtil {

    /** 登录过期的返回码 */
    public static final int EXPIRED = 401;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Main-looper handler, so dialog and toast work posted from OkHttp threads runs on the UI
     * thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The one loading dialog shared by showPd and closePd; it is only read or written inside
     * main.post runnables, so no locking is needed.
     */
    private static ProgressDialog pd;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                // The URL is replaced before the token header is added, so a redirected server
                // still receives the header.
                Request.Builder builder = request.newBuilder().url(address(request.url()));
                String token = SpUtil.getInstance().getString("token");
                // An empty stored token sends no header at all rather than an empty one.
                if (!"".equals(token)) {
                    builder.header("token", token);
                }
                // The response goes back to the caller unchanged even when the expiry broadcast is
                // sent, so callbacks still get the expired-coded body.
                Response response = chain.proceed(builder.build());
                // Only replies that declare a JSON type are inspected; application/json;
                // charset=utf-8 has subtype json, while an image/jpeg download skips the check.
                MediaType type = response.body() == null ? null : response.body().contentType();
                // peekBody copies the body, here with no size limit, without consuming it, so the
                // caller can still read response.body() afterwards.
                if (type != null && "json".equals(type.subtype())
                        && JSONUtil.getCode(response.peekBody(Long.MAX_VALUE).string()) == EXPIRED) {
                    Context app = MyApp.getApplication();
                    // setPackage limits the broadcast to this app's receivers; every expired reply
                    // sends one, so parallel calls can send several.
                    app.sendBroadcast(new Intent(Constant.LOGIN).setPackage(app.getPackageName()));
                }
                return response;
            })
            .build();

    /** The client, for tests that wait until its calls are done. */
    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Keeps path, query and fragment and swaps only scheme, host and port, e.g. an https URL on
     * port 443 with /api/car?id=3 keeps /api/car?id=3 and takes the property's scheme, host and
     * port. The property is read on every request, so changing it affects the next call.
     */
    private static HttpUrl address(HttpUrl url) {
        String server = System.getProperty("kuxiao.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        // base.port() gives the scheme's default port when the property names none, e.g. 80 for
        // http.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static void doGet(Context context, String url, Callback callback) {
        doGet(context, url, false, callback);
    }

    public static void doGet(Context context, String url, boolean showPd, Callback callback) {
        send(context, new Request.Builder().url(url).get(), showPd, callback);
    }

    public static void doPost(Context context, String url, String json, boolean showPd, Callback callback) {
        send(context, new Request.Builder().url(url).post(RequestBody.create(JSON, json)), showPd, callback);
    }

    public static void doPut(Context context, String url, String json, boolean showPd, Callback callback) {
        send(context, new Request.Builder().url(url).put(RequestBody.create(JSON, json)), showPd, callback);
    }

    public static void doDelete(Context context, String url, boolean showPd, Callback callback) {
        send(context, new Request.Builder().url(url).delete(), showPd, callback);
    }

    /** 上传文件（表单字段 file），params 为附加的表单字段，可为 null */
    public static void uploadFile(Context context, String url, File file, String fileName, Map<String, String> params,
                                  boolean showPd, Callback callback) {
        // The file is the first form part, under field name file, with fileName as the name the
        // server sees and a generic binary type whatever the content is.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // With an empty map only the file part is sent.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        send(context, new Request.Builder().url(url).post(body.build()), showPd, callback);
    }

    private static void send(Context context, Request.Builder request, boolean showPd, Callback callback) {
        // Both the dialog and the call are asynchronous, so a reply can arrive before the dialog
        // appears; a closePd posted from the callback still runs after it because the main handler
        // runs posts in order.
        if (showPd) {
            showPd(context);
        }
        client.newCall(request.build()).enqueue(callback);
    }

    /** 下载广告图，保存为 id.jpg（WelcomeActivity 按 pictureId 读取） */
    public static void downloadImg(Context context, String imgUrl, int id, String json) {
        download(imgUrl, new File(imagePath(context, String.valueOf(id))), () -> {
            SpUtil.getInstance().savaInteger("pictureId", id);
            SpUtil.getInstance().savaString("Advertising", json);
        });
    }

    /** 下载引导图，保存为 name.jpg（GuideActivity 按 "引导图"+i 读取） */
    public static void downloadImg2(Context context, String imgUrl, String name, String json) {
        download(imgUrl, new File(imagePath(context, name)),
                () -> SpUtil.getInstance().savaString("Advertising2", json));
    }

    // Same paths as WelcomeActivity and GuideActivity read (no separator after the files dir).
    private static String imagePath(Context context, String name) {
        if (Build.VERSION.SDK_INT >= 30) {
            // The name is appended straight to the files dir path, e.g. files dir F and name 3
            // give F followed by 3.jpg, a sibling of that dir rather than a file inside it.
            return context.getFilesDir().getAbsolutePath() + name + ".jpg";
        }
        return Constant.ADVERTISING + name + ".jpg";
    }

    /** 下载文件到应用的下载目录 */
    public static void downloadDoc(Context context, String url) {
        Context app = context.getApplicationContext();
        List<String> path = HttpUrl.get(url).pathSegments();
        // A URL ending in report.pdf saves as report.pdf, one ending in a slash has an empty last
        // segment and saves as download; an existing file of that name is overwritten.
        String name = path.get(path.size() - 1).isEmpty() ? "download" : path.get(path.size() - 1);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        download(url, file, () -> main.post(() -> Toast.makeText(app, "文件已下载：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show()));
    }

    /**
     * Fetches through the shared client, so the interceptor applies to downloads too, writes the
     * body to file and only then calls done.
     */
    private static void download(String url, File file, Runnable done) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies are closed to free the connection; no file is opened and done is
                // not run, so an existing file stays as it was.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                // bytes() reads the whole body into memory and closes it; if writing throws, the
                // stream is still closed and done is skipped.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
                done.run();
            }
        });
    }

    /** 显示加载框（任意线程可调用；非 Activity 的 context 不显示） */
    public static void showPd(Context context) {
        main.post(() -> {
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            // A dialog still showing is dismissed before pd is replaced, so two overlapping
            // requests leave one dialog, and a single closePd closes it.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The dialog holds the activity, so pd keeps that activity reachable until closePd
            // clears it.
            pd = new ProgressDialog(context);
            pd.setMessage("加载中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        });
    }

    /** 关闭加载框（任意线程可调用） */
    public static void closePd() {
        main.post(() -> {
            if (pd != null) {
                try {
                    // dismiss can throw once the dialog's window is gone; pd is cleared either
                    // way, so later calls do nothing.
                    pd.dismiss();
                } catch (Exception ignored) {
                    // the activity may already be gone
                }
                pd = null;
            }
        });
    }
}
