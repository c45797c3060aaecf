/*
 * Shows a logistics screen: a list of logistics goods plus totals for order count and amount.
 * initView creates an empty list, hands it to FinancingAdapter with a blue accent and registers a
 * row handler. Then getLogisticsGoods starts two independent GET requests, and each callback
 * switches back to the UI thread. The first request replaces the list field and pushes it to the
 * adapter; the second writes the totals. Row taps read the list field by position, so they see
 * whatever the last successful goods response stored.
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

/**
 *物流
 */
public class DistributionActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_financing;
    private  FinancingAdapter adapter;
    /**
     * Starts empty and is replaced, not added to, when the goods response succeeds.
     */
    private List<FinancingItem.RowsBean> list;
    private TextView tv_count;//总金额
    private TextView tv_amount;//总订单数

    @Override
    protected void initView() {

        setTitle("物流");
        setBack();
        setWindowTranslucentFlags();
        rv_financing = findViewById(R.id.rv_financing);
        tv_count = findViewById(R.id.tv_count);
        tv_amount = findViewById(R.id.tv_amount);
        // Created before the adapter so the adapter starts with a non-null list.
        list = new ArrayList<>();
        rv_financing.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FinancingAdapter(this,list);
        adapter.setColor(Color.parseColor("#2886E6"));
        rv_financing.setAdapter(adapter);
        adapter.setListener(new FinancingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int type) {
                Bundle bundle;
                // Quick repeated taps are filtered per row position.
                if (Utils.isFastClick(pos)) {
                    return;
                }
                // type 1 opens the details screen and type 2 opens the apply screen, each with the
                // same row under "bean"; any other type does nothing.
                if(type == 1){
                    bundle = new Bundle();
                    // The row is passed as Serializable, so the row type must implement
                    // Serializable.
                    bundle.putSerializable("bean",list.get(pos));
                    openActivity(DistributionDetailsActivity.class,bundle);
                }
                if(type == 2){//去申请
                    bundle = new Bundle();
                    bundle.putSerializable("bean",list.get(pos));
                    openActivity(DistributionApplyActivity.class,bundle);
                }
            }
        });
        getLogisticsGoods();
    }
    /**
     * Both requests are sent one after the other without waiting, so either response can arrive
     * first, and each failure shows its own toast.
     */
    private void getLogisticsGoods() {
        OkHttpUtil.doGet(this, UrlUtil.GET_LOGISTICSGOODS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(DistributionActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            FinancingItem financingItem = TTSGson.buildGson().fromJson(result, FinancingItem.class);
                            // The field is reassigned and then passed to the adapter, so click
                            // positions and displayed rows come from the same list.
                            list = financingItem.getRows();
                            adapter.setList(list);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(DistributionActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
        // This second request feeds only the two total text views.
        OkHttpUtil.doGet(this, UrlUtil.GET_LOGISTICS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(DistributionActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            tv_amount.setText(JSONUtil.getAmount(JSONUtil.getData(result))+"次");//总订单数
                            tv_count.setText(JSONUtil.getCount(JSONUtil.getData(result))+"万元");//总金额
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(DistributionActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_distribution;
    }

    @Override
    public void onClick(View v) {
        // It only filters repeated taps by view id; no view is handled after that.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
    }
}
