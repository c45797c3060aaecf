/*
 * Lists the user's browsing footprints and lets them be deleted one at a time or all together.
 * initView wires the list, a checkbox and the tv_gl manage button, then calls getList. Both delete
 * requests call getList again on success, so the shown list always comes back from the server.
 * Edit mode is shared state spread over the adapter's type (3 when editing, 0 otherwise), tv_gl's
 * label and colors, ll_delete's visibility and the clickType flag. Either the checkbox or tv_gl
 * can change it.
 */
package com.ss.kuxiao.application.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_craShow;
    private CarShow3Adapter adapter;
    private List<VehicleItem.RowsBean> list;
    private TextView tv_gl;
    private LinearLayout ll_delete;
    /**
     * True while in edit mode. The checkbox listener and tv_gl's click both set it, so the two
     * controls stay in step only through this field.
     */
    private boolean clickType;
    private CheckBox checkbox;

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("浏览历史");
        setWindowTranslucentFlags();
        rv_craShow = findViewById(R.id.rv_craShow);
        tv_gl = findViewById(R.id.tv_gl);
        ll_delete = findViewById(R.id.ll_delete);
        checkbox = findViewById(R.id.checkbox);
        tv_gl.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        rv_craShow.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new CarShow3Adapter(this, list);
        rv_craShow.setAdapter(adapter);
        rv_craShow.setHasFixedSize(true);
        rv_craShow.setNestedScrollingEnabled(false);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enters edit mode (adapter type 3, delete bar shown) and unchecking
                // leaves it. The adapter is refreshed afterwards so every row redraws for the new
                // type.
                if (isChecked) {
                    adapter.setType(3);
                    tv_gl.setText("完成");
                    tv_gl.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_gl_bg2));
                    tv_gl.setTextColor(getResources().getColor(R.color.accomplish2));
                    ll_delete.setVisibility(View.VISIBLE);
                } else {
                    adapter.setType(0);
                    tv_gl.setText("管理");
                    tv_gl.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_gl_bg));
                    tv_gl.setTextColor(getResources().getColor(R.color.accomplish));
                    ll_delete.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                clickType = isChecked;
            }
        });

        adapter.setOnItemClicker(new CarShow3Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int position) {
                // When Utils.isFastClick returns true for this position, the tap is dropped and no
                // delete request is sent.
                if (Utils.isFastClick(position)) {
                    return;
                }
                showToast("删除第" + position + "条数据");
                // The footprint id is read from the list field at tap time. After any load, that
                // field is the same list the adapter last received.
                deleteFootprint(list.get(position).getFootprintId());
            }
        });
        getList();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_history;
    }

    /**
     * Deletes the footprints whose ids are joined with commas in ids. On success it reloads the
     * list and unchecks the checkbox.
     */
    private void deleteFootprints(String ids) {
        OkHttpUtil.doDelete(this, UrlUtil.DELETE_FOOTPRINT + ids, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(HistoryActivity.this, "连接超时，请检查您的网络");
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
                            getList();
                            // If the checkbox was checked, unchecking it fires its listener, which
                            // sets the adapter back to type 0, hides ll_delete and clears
                            // clickType.
                            checkbox.setChecked(false);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(HistoryActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes a single footprint by id and reloads the list. Edit mode is left as it is.
     */
    private void deleteFootprint(Integer footprintId) {
        OkHttpUtil.doDelete(this, UrlUtil.DELETE_FOOTPRINT + footprintId, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(HistoryActivity.this, "连接超时，请检查您的网络");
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
                            getList();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(HistoryActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.isFastClick returns true on the view id are ignored.
        if (!Utils.isFastClick(v.getId())) {
            switch (v.getId()) {
                case R.id.tv_gl:
                    // Entering edit mode through tv_gl changes the adapter type and the button's
                    // look but leaves ll_delete's visibility untouched. Leaving edit mode hides
                    // ll_delete.
                    if (!clickType) {
                        adapter.setType(3);
                        tv_gl.setText("完成");
                        tv_gl.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_gl_bg2));
                        tv_gl.setTextColor(getResources().getColor(R.color.accomplish2));
                    } else {
                        adapter.setType(0);
                        tv_gl.setText("管理");
                        tv_gl.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_gl_bg));
                        tv_gl.setTextColor(getResources().getColor(R.color.accomplish));
                        ll_delete.setVisibility(View.GONE);
                    }
                    // The flag is flipped after the branch so that the next tap takes the other
                    // path. The checkbox itself is not changed here, so its checked state can
                    // differ from clickType.
                    clickType = !clickType;
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.ll_delete:
                    // Builds a comma-separated id string from every footprint in the list, not
                    // only selected ones; ids 5, 8 and 9 give "5,8,9". With an empty list sb stays
                    // empty and the request goes to DELETE_FOOTPRINT with nothing appended.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == (list.size() - 1)) {
                            sb.append(list.get(i).getFootprintId());
                        } else {
                            sb.append(list.get(i).getFootprintId() + ",");
                        }
                    }
                    deleteFootprints(sb.toString());
                    break;

            }
        }
    }

    /**
     * Fetches the footprint list. The rows array is parsed through a TypeToken because a generic
     * List type can't be passed as a plain class.
     */
    private void getList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_FOOTPRINTLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(HistoryActivity.this, "连接超时，请检查您的网络");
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
                            // The field is replaced, not refilled, so later index lookups in the
                            // click handlers use the same list the adapter receives.
                            list = TTSGson.buildGson().fromJson(JSONUtil.getRows(result), new TypeToken<List<VehicleItem.RowsBean>>() {
                            }.getType());
                            adapter.setList(list);
                        } else {
                            // On a failed status the current list and adapter contents stay
                            // unchanged.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(HistoryActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
