/*
 * Shows one help problem: the title passed in the intent appears at once, and the body is fetched
 * by id and rendered as HTML. tv_content must be bound before getData is called, because the
 * UI-thread Runnable writes into it.
 */
package com.ss.kuxiao.application.activity;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HelpDetailsActivity extends BaseActivity {
    private TextView tv_title, tv_content;
    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("问题详情");
        setWindowTranslucentFlags();
        String title = getIntent().getStringExtra("title");
        // A missing "id" extra falls back to 0, and that 0 is still appended to the request path.
        int id = getIntent().getIntExtra("id", 0);
        tv_title = findViewById(R.id.tv_title2);
        tv_content = findViewById(R.id.tv_content);
        tv_title.setText(title);
        getData(id);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_help_details;
    }

    private void getData(int id) {
        // The id is concatenated onto GET_PROBLEMID, so id 42 requests that path followed by "42".
        OkHttpUtil.doGet(this, UrlUtil.GET_PROBLEMID + id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(HelpDetailsActivity.this, "连接超时，请检查您的网络");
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
                            // The data object is pulled from the response, and its content field
                            // is taken as HTML and turned into a Spanned.
                            Spanned spanned = Html.fromHtml(JSONUtil.getContent(JSONUtil.getData(result)));
                            tv_content.setText(spanned);
                            // Without LinkMovementMethod, links in the HTML would display but
                            // would not react to taps.
                            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                        }else {
                            // On a failed status the content view stays empty and only the
                            // server's message is shown.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(HelpDetailsActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
