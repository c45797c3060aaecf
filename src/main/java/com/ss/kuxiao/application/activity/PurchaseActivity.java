/*
 * Lists orders from the server for one selected status tab, and lets each row place a call, edit,
 * cancel, confirm or evaluate an order. The status field is the shared filter: a tab click in
 * onClick sets it, noShow and the tab's indicator move the visible marker, and getOrderTotal
 * reloads the list. onResume also calls getOrderTotal, so returning to this screen refreshes the
 * same tab. Each load replaces the list field and hands it to the adapter, and the row callbacks
 * index into that field, so a position refers to the most recently loaded rows. Network callbacks
 * read the reply on OkHttp's thread and touch views only inside runOnUiThread.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.OrderAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.OrderItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CommomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 采购订单
 *
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_exhibition;
    private RecyclerView rv_show;
    private LinearLayout ll_px, ll_transaction, ll_succeed, ll_failure, ll_evaluate;
    private ImageView iv_px, iv_transaction, iv_succeed, iv_failure, iv_evaluate;
    /**
     * Filter sent as the status query parameter. It starts at 0, which matches the ll_px tab, and
     * only onClick reassigns it.
     */
    private int status = 0;
    private OrderAdapter adapter;
    /**
     * Rows behind the adapter. Each successful load reassigns this field, and the click callbacks
     * read it to turn a position into an order.
     */
    private List<OrderItem.DataBean> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("采购订单");
        setWindowTranslucentFlags();
        rl_exhibition = findViewById(R.id.rl_exhibition);
        rv_show = findViewById(R.id.rv_show);
        ll_px = findViewById(R.id.ll_px);
        iv_px = findViewById(R.id.iv_px);
        ll_transaction = findViewById(R.id.ll_transaction);
        iv_transaction = findViewById(R.id.iv_transaction);
        iv_succeed = findViewById(R.id.iv_succeed);
        ll_succeed = findViewById(R.id.ll_succeed);
        ll_failure = findViewById(R.id.ll_failure);
        iv_failure = findViewById(R.id.iv_failure);
        ll_evaluate = findViewById(R.id.ll_evaluate);
        iv_evaluate = findViewById(R.id.iv_evaluate);

        ll_evaluate.setOnClickListener(this);
        ll_failure.setOnClickListener(this);
        ll_succeed.setOnClickListener(this);
        ll_transaction.setOnClickListener(this);
        ll_px.setOnClickListener(this);

        rv_show.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the adapter can be attached before the first reply arrives from the
        // onResume load.
        list = new ArrayList<>();
        adapter = new OrderAdapter(this, list);
        rv_show.setAdapter(adapter);
        adapter.setOnItemClicker(new OrderAdapter.OnItemClicker() {
            @Override
            public void onKeyItemClick(int position, int type) {
                // OrderAdapter supplies the type code. Code 1 fetches a phone number, 2 opens the
                // edit screen with the order's price, logo and numbers, 3 asks before cancelling,
                // 4 opens confirmation and 5 opens evaluation. Any other code is ignored.
                switch (type) {
                    case 1:
                        getOrderPhone(list.get(position).getOrderId());
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putDouble("price", list.get(position).getPrice());
                        bundle.putInt("orderId", list.get(position).getOrderId());
                        bundle.putString("logo", list.get(position).getBrandLogo());
                        bundle.putString("orderNo", list.get(position).getOrderNo());
                        bundle.putString("vehicleNo", list.get(position).getVehicleNo());
                        openActivity(ModifyOrderActivity.class, bundle);
                        break;
                    case 3:
                        showMyDialog(list.get(position).getOrderId());
                        break;
                    case 4:
                        bundle = new Bundle();
                        bundle.putInt("orderId", list.get(position).getOrderId());
                        openActivity(OrderConfirmationActivity.class, bundle);
                        break;
                    case 5:
                        bundle = new Bundle();
                        bundle.putInt("orderId", list.get(position).getOrderId());
                        openActivity(EvaluateActivity.class, bundle);
                        break;
                }
            }

            @Override
            public void onItemClick(int position) {
                // Utils.isFastClick is keyed by position here, so a quick repeat tap on the same
                // row is dropped before a second screen opens.
                if (Utils.isFastClick(position)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", list.get(position).getOrderId());
                openActivity(OrderConfirmationActivity.class, bundle);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also covers the first display, because initView only sets up
        // an empty list.
        getOrderTotal(status);
    }


    /**
     * Cancels only when the dialog reports confirm as true. The order id is wrapped in a one-field
     * JSON object, so orderId 7 becomes {"orderId":7}.
     */
    public void showMyDialog(final int orderId) {
        final CommomDialog dialog = new CommomDialog(this, R.style.dialog, "您是否要取消订单？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("orderId", orderId);
                            cancelOrder(new Gson().toJson(map));
                        }
                    }
                });
        dialog.setTitle("提示");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("确认");
        dialog.show();
    }

    /**
     * 取消采购订单
     */
    private void cancelOrder(String json) {
        // Every callback path calls OkHttpUtil.closePd, so a progress dialog shown for this
        // request closes whether the call fails or returns.
        OkHttpUtil.doPost(PurchaseActivity.this, UrlUtil.CANCEL_ORDER, json, true, new Callback() {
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
                OkHttpUtil.closePd();
                // The body is read on the callback thread because string() does blocking I/O. Only
                // the finished string is handed to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // On success the current tab is fetched again instead of the row being
                            // removed locally, so the list shows the server's state after the
                            // cancel.
                            getOrderTotal(status);
                        } else {
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询采购订单
     */
    private void getOrderTotal(final int status) {
        // The filter is appended as a query string; for example, status -1 requests BUYLIST +
        // "?status=-1".
        OkHttpUtil.doGet(PurchaseActivity.this, UrlUtil.BUYLIST + "?status=" + status, true, new Callback() {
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
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // JSONUtil.getRows pulls out the row payload. The project's Gson
                            // builder parses it into the list field, which replaces the previous
                            // rows.
                            list = TTSGson.buildGson().fromJson(JSONUtil.getRows(result),
                                    new TypeToken<List<OrderItem.DataBean>>() {
                                    }.getType());
                            // A null or empty result hides the list and shows rl_exhibition
                            // instead. In that case the adapter keeps its old rows, but they are
                            // hidden.
                            if (list != null && list.size() > 0) {
                                // The adapter gets the status that produced these rows, so how
                                // rows are drawn can follow the tab.
                                adapter.setType(status);
                                adapter.setList(list);
                                rv_show.setVisibility(View.VISIBLE);
                                rl_exhibition.setVisibility(View.GONE);
                            } else {
                                rv_show.setVisibility(View.GONE);
                                rl_exhibition.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Keyed by view id, so a quick second tap on the same tab is ignored before another
        // request starts.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_px:
                status = 0;
                // Hides every tab indicator before the clicked one is shown, so exactly one stays
                // visible.
                noShow();
                iv_px.setVisibility(View.VISIBLE);
                getOrderTotal(status);
                break;
            case R.id.ll_transaction:
                status = 1;
                noShow();
                iv_transaction.setVisibility(View.VISIBLE);
                getOrderTotal(status);
                break;
            case R.id.ll_succeed:
                status = 2;
                noShow();
                iv_succeed.setVisibility(View.VISIBLE);
                getOrderTotal(status);
                break;
            case R.id.ll_failure:
                status = -1;
                noShow();
                iv_failure.setVisibility(View.VISIBLE);
                getOrderTotal(status);
                break;
            case R.id.ll_evaluate:
                status = 3;
                noShow();
                iv_evaluate.setVisibility(View.VISIBLE);
                getOrderTotal(status);
                break;
        }

    }

    /**
     * Hides all five indicators. Callers then show the indicator for the chosen tab.
     */
    private void noShow() {
        iv_px.setVisibility(View.GONE);
        iv_transaction.setVisibility(View.GONE);
        iv_succeed.setVisibility(View.GONE);
        iv_failure.setVisibility(View.GONE);
        iv_evaluate.setVisibility(View.GONE);
    }

    private void getOrderPhone(int orderId) {
        // The id is written as a JSON string value, so 12 gives {"orderId":"12"}. cancelOrder
        // instead sends its id as a number through Gson.
        String json = "{\"orderId\":\"" + orderId + "\"" + "}";
        OkHttpUtil.doPost(this, UrlUtil.GET_ORDERPHONE, json, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(PurchaseActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure shows its message; a success opens the dialer with the number.
                        if (!JSONUtil.isStatus(result)) {
                            DialogUtil.getInstance().showToast(PurchaseActivity.this, JSONUtil.getMessage(result));
                        } else {
                            // ACTION_DIAL fills the dialer with the number from JSONUtil.getPhone.
                            // The user still has to place the call.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + JSONUtil.getPhone(result))));
                        }
                    }
                });
            }
        });
    }

}
