/*
 * Shows a vehicle management screen: a vertical list driven by CarShow2Adapter, plus a tap handler
 * that opens CarDetailsActivity for the tapped vehicle. initView wires up the list and the click
 * handler, then calls getList. getList posts for the first page of vehicles and, when the status
 * is successful, replaces the list field on the UI thread. A network failure or a failing status
 * shows a toast. The list field is the only state the network callback and the click handler
 * share.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CarShow2Adapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.VehicleItem;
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

/*
 车辆管理
 */
public class CarOutActivity extends BaseActivity {

    private RecyclerView rv_craShow;
    private  CarShow2Adapter adapter;
    // The vehicles behind the placeholder rows, so a tap can hand CarDetailsActivity its "bean".
    private List<VehicleItem.RowsBean> list = new ArrayList<>();
    @Override
    protected void initView() {
        // The adapter is built without a data list; row pos opens the details of the pos-th vehicle.
        setTitleImg(R.mipmap.back_black);
        setTitle("车辆管理");
        setWindowTranslucentFlags();
        rv_craShow = findViewById(R.id.rv_craShow);
        rv_craShow.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarShow2Adapter(this);
        rv_craShow.setAdapter(adapter);
        rv_craShow.setHasFixedSize(true);//高度相同，性能更好
        rv_craShow.setNestedScrollingEnabled(false);//禁用嵌套滑动
        adapter.setOnItemClicker(new CarShow2Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int pos) {
                // Before the vehicles arrive, list is empty, so every pos fails the size check and
                // nothing opens. The same check rejects a row that has no loaded vehicle, e.g. pos
                // 3 when only two vehicles are loaded.
                if (Utils.isFastClick(pos) || pos >= list.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(pos));
                openActivity(CarDetailsActivity.class, bundle);
            }
        });
        getList();
    }

    private void getList() {
        // Asks for page 1 with up to 5 rows and sends an empty JSON object as the body. The
        // callbacks run off the main thread, so each one switches back with runOnUiThread before
        // it touches views or the list.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST + "?pageNum=1&pageSize=5", "{}", false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarOutActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the callback thread, so only the finished string is
                // passed to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // The field is replaced as a whole rather than added to, so a later
                            // tap reads the new rows by index.
                            list = TTSGson.buildGson().fromJson(result, VehicleItem.class).getRows();
                        } else {
                            DialogUtil.getInstance().showToast(CarOutActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_car_out;
    }
}
