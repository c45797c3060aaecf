/*
 * Shows insurance products together with two summary figures, loading both from separate GET
 * requests issued in getInsureGoods. The two calls run independently and may finish in either
 * order. One fills the product list through FinancingAdapter, and the other writes tv_amount and
 * tv_count. Tapping a product opens its detail screen or its apply screen depending on the type
 * the adapter reports, passing the selected row as a serializable extra.
 */
package com.ss.kuxiao.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.FinancingAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.FinancingItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InsuranceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_financing;
    private FinancingAdapter adapter;
    /**
     * Products from the last successful load. It starts empty and is replaced by the parsed rows,
     * not filled.
     */
    private List<FinancingItem.RowsBean> list;
    private TextView tv_amount, tv_count;

    @Override
    protected void initView() {
        setTitle("保险");
        setBack();
        setWindowTranslucentFlags();
        rv_financing = findViewById(R.id.rv_financing);
        tv_count = findViewById(R.id.tv_count);
        tv_amount = findViewById(R.id.tv_amount);
        list = new ArrayList<>();
        rv_financing.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FinancingAdapter(this, list);
        adapter.setColor(Color.parseColor("#1FC0A0"));
        rv_financing.setAdapter(adapter);
        adapter.setListener(new FinancingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // When Utils.isFastClick returns true for this position, the tap is dropped before
                // any screen opens.
                if (Utils.isFastClick(position)) {
                    return;
                }
                if (type == 1) {
                    Bundle bundle = new Bundle();
                    // The row is stored under the key "bean" with putSerializable, which relies on
                    // RowsBean being Serializable.
                    bundle.putSerializable("bean", list.get(position));
                    openActivity(InsuranceDetailsActivity.class, bundle);
                }
                if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", list.get(position));
                    openActivity(InsuranceApplyActivity.class, bundle);
                }
            }
        });
        getInsureGoods();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_insurance;
    }

    /**
     * Sends both requests without waiting for either. A failure in one does not stop the other
     * from updating its views.
     */
    private void getInsureGoods() {
        OkHttpUtil.doGet(this, UrlUtil.INSUREGOODS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(InsuranceActivity.this, "连接超时，请检查您的网络");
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
                            // The whole response is parsed as a FinancingItem, and its rows become
                            // the new list.
                            FinancingItem item = TTSGson.buildGson().fromJson(result, FinancingItem.class);
                            list = item.getRows();
                            adapter.setList(list);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(InsuranceActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });

        // The summary request's data object supplies the figures shown in the two header
        // TextViews.
        OkHttpUtil.doGet(this, UrlUtil.GET_INSURE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(InsuranceActivity.this, "连接超时，请检查您的网络");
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
                            // Each figure is read from the same data object, parsed again for each
                            // view, and shown with a fixed unit suffix appended.
                            tv_amount.setText(JSONUtil.getAmount(JSONUtil.getData(result)) + "次");
                            tv_count.setText(JSONUtil.getCount(JSONUtil.getData(result)) + "万元");
                        } else {
                            // On a failed status the header views keep whatever text they had,
                            // while the product list can still load from the other request.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(InsuranceActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastClick(v.getId())) {
            switch (v.getId()) {
            }
        }
    }
}
