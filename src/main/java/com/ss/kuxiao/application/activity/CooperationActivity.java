/*
 * Loads business cooperation contacts from the GET_ABOUTKUXIAO endpoint once at startup and fills
 * five text views with them. The GET callback arrives off the main thread and switches to it
 * before touching views. A network failure closes the shared progress dialog and shows a timeout
 * toast. A failing status shows the server's message instead. On success, each view is written
 * from one field of the response's data object.
 */
package com.ss.kuxiao.application.activity;

import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CoolSellItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
 商务合作
 */
public class CooperationActivity extends BaseActivity {
    private TextView tv_csdh;
    private TextView tv_jfdh;
    private TextView tv_cxdh;
    private TextView tv_yxdh;
    private TextView tv_opportunities;
    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("商务合作");
        setWindowTranslucentFlags();
        tv_csdh = findViewById(R.id.tv_csdh);
        tv_jfdh = findViewById(R.id.tv_jfdh);
        tv_cxdh = findViewById(R.id.tv_cxdh);
        tv_yxdh = findViewById(R.id.tv_yxdh);
        tv_opportunities = findViewById(R.id.tv_opportunities);
        // Called last, after all five views are found, because the response handler writes into
        // them.
        getCoolSell();
    }
    private void getCoolSell() {
        OkHttpUtil.doGet(this, UrlUtil.GET_ABOUTKUXIAO, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CooperationActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread; only the finished string goes into the UI runnable.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // Parsed with a plain Gson instance. Each getter on getData() feeds
                            // one view, e.g. getMarketingActivities() goes into tv_cxdh and
                            // getEnterpriseMailbox() into tv_yxdh.
                            CoolSellItem item = new Gson().fromJson(result, CoolSellItem.class);
                            tv_csdh.setText(item.getData().getBusinessCooperationTelephone());
                            tv_jfdh.setText(item.getData().getCreditMallCooperationTelephone());
                            tv_cxdh.setText(item.getData().getMarketingActivities());
                            tv_yxdh.setText(item.getData().getEnterpriseMailbox());
                            tv_opportunities.setText(item.getData().getOpportunities());
                        } else {
                            // A failing status closes the progress dialog and shows the message
                            // taken from the response rather than the timeout text.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CooperationActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_cooperation;
    }
}
