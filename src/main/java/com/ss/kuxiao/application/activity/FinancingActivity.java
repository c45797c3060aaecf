/*
 * Lists financing products and shows a two-figure summary for the user. initView builds an empty
 * list and adapter first, then fires two independent GET requests. Each callback runs on an OkHttp
 * thread, reads the body there, and posts the UI work back with runOnUiThread. The goods request
 * replaces the shared list field and hands it to the adapter; the item click listener reads rows
 * from that same field, so clicks resolve against the rows on screen. Tapping a row opens either
 * the detail screen or the application form for that row.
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

public class FinancingActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_financing;
    private FinancingAdapter adapter;
    private TextView tv_count;
    private TextView tv_amount;
    /**
     * Rows the adapter currently shows. Item clicks index into this field, so it must be the same
     * list the adapter was last given.
     */
    private List<FinancingItem.RowsBean> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_financing;
    }

    @Override
    protected void initView() {
        setTitle("我的融资");
        setBack();
        setWindowTranslucentFlags();

        rv_financing = findViewById(R.id.rv_financing);
        tv_count = findViewById(R.id.tv_count);
        tv_amount = findViewById(R.id.tv_amount);

        // Starting with an empty list gives the adapter something to bind before the goods request
        // returns.
        list = new ArrayList<>();

        rv_financing.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FinancingAdapter(this,list);
        adapter.setColor(Color.parseColor("#FF6D32"));
        rv_financing.setAdapter(adapter);

        adapter.setListener(new FinancingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // When Utils.isFastClick returns true for this position key, the tap is ignored.
                if(Utils.isFastClick(position)){
                    return;
                }
                // Type 1 opens the detail screen and type 2 the application form. Both pass the
                // tapped row as a Serializable under "bean", the key those two activities read
                // from their intent.
                if(type == 1){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", list.get(position));
                    openActivity(FinancingDetailsActivity.class,bundle);
                }
                if(type == 2){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", list.get(position));
                    openActivity(FinancingApplyActivity.class,bundle);
                }
            }
        });


        // The two requests are not chained, so their responses may arrive in either order; each
        // one touches only its own views.
        getFinancingGoods();
        getFinancing();
    }


    private void getFinancing(){
        OkHttpUtil.doGet(this, UrlUtil.GET_FINANCING, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(FinancingActivity.this,"连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, not inside the Runnable, because
                // it is network I/O; the resulting string is then captured for the UI thread.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(JSONUtil.isStatus(result)) {
                            // Only a successful status fills the summary. Both values come from
                            // the response's data object, each with a unit suffix appended.
                            tv_amount.setText(JSONUtil.getAmount(JSONUtil.getData(result)) + "次");
                            tv_count.setText(JSONUtil.getCount(JSONUtil.getData(result)) + "万元");
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(FinancingActivity.this,JSONUtil.getMessage(result));
                        }
                    }
                });

            }
        });
    }


    private void getFinancingGoods(){
        OkHttpUtil.doGet(this, UrlUtil.GET_FINANCINGGOODS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(FinancingActivity.this,"连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(JSONUtil.isStatus(result)) {
                            FinancingItem item = TTSGson.buildGson().fromJson(result, FinancingItem.class);
                            // The field is reassigned before setList, so the click listener, which
                            // reads this field, indexes the same rows the adapter now shows.
                            list = item.getRows();
                            adapter.setList(list);
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(FinancingActivity.this,JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        Utils.isFastClick(view.getId());
    }
}
