/*
 * Shows the user's favourite vehicles in a vertical list, and a click on an item removes that
 * vehicle from the favourites. getList fetches the favourites and hands the parsed rows to the
 * adapter. delCollect sends a DELETE for the clicked vehicle and, on success, calls getList again,
 * so the list always shows the server's current state rather than a local edit. Both requests
 * close the progress dialog and toast either a network message or the server's message when they
 * fail.
 */
package com.ss.kuxiao.application.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CarShow3Adapter;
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

public class MyCollectActivity extends BaseActivity {

    private RecyclerView rv_craShow;
    private CarShow3Adapter adapter;
    /**
     * Reassigned on every successful fetch and given to the adapter, so the positions the click
     * handler receives index the same rows the adapter displays.
     */
    private List<VehicleItem.RowsBean> list;

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("我的收藏");

        setWindowTranslucentFlags();

        rv_craShow = findViewById(R.id.rv_craShow);
        rv_craShow.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new CarShow3Adapter(this, list);
        adapter.setType(1);
        rv_craShow.setAdapter(adapter);
        rv_craShow.setHasFixedSize(true);
        rv_craShow.setNestedScrollingEnabled(false);

        getList();

        adapter.setOnItemClicker(new CarShow3Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int p) {
                // Throttling is keyed by position, so quick repeat taps on one row do not send
                // duplicate deletes.
                if (Utils.isFastClick(p)) {
                    return;
                }
                // The vehicle id is appended directly to the delete URL, e.g. id 42 gives
                // UrlUtil.DEL_FAVORITE followed by "42".
                delCollect(list.get(p).getVehicleId());
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_collect;
    }

    private void delCollect(Integer vehicleId) {
        OkHttpUtil.doDelete(this, UrlUtil.DEL_FAVORITE + vehicleId, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MyCollectActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // After a delete the whole list is fetched again instead of removing
                            // the row locally.
                            getList();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(MyCollectActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    private void getList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_FAVORITELIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MyCollectActivity.this, "连接超时，请检查您的网络");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // The TypeToken supplies the generic List element type that Gson
                            // cannot get from a plain class literal.
                            list = TTSGson.buildGson().fromJson(JSONUtil.getRows(result), new TypeToken<List<VehicleItem.RowsBean>>() {
                            }.getType());
                            adapter.setList(list);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(MyCollectActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
