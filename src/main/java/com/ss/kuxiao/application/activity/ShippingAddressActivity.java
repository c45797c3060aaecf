/*
 * Lists the user's saved shipping addresses and lets them add, edit, delete, mark a default or
 * pick one. initView wires the views and listeners and starts a single city list fetch. onResume
 * refetches the addresses, so the list refreshes each time the screen comes back to the
 * foreground, for example after AddAddressActivity closes. Delete and default toggles send a
 * request to the server and, on success, call getAddress again rather than editing the rows
 * locally. Every click handler indexes into the list field, so that field must stay in step with
 * what the adapter shows.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.AdderessAdapter;
import com.ss.kuxiao.application.entity.CityList;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.AddressItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing AdderessAdapter.ItemClickListener lets the adapter call back into onItemClick for
 * delete and edit and into onSelectClick for the default checkbox.
 */
public class ShippingAddressActivity extends BaseActivity implements AdderessAdapter.ItemClickListener {
    private RecyclerView rv_address;
    private LinearLayout ll_show;
    private TextView tv_add;
    private AdderessAdapter adapter;
    /**
     * Holds the rows last fetched; getAddress replaces this reference on each successful fetch,
     * and row positions from the adapter are looked up here.
     */
    private List<AddressItem.RowsBean> list;
    /**
     * Filled asynchronously by getCityList and passed to AddAddressActivity when adding; it stays
     * null until that response arrives.
     */
    private CityList cityList;
    private String type;
    /**
     * Decides whether tapping a row picks an address and closes the screen; when empty, rows are
     * only managed here.
     */
    private String jumpType;
    private RelativeLayout rl_exhibition;
    private TextView tv_show;

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("地址列表");
        setWindowTranslucentFlags();
        type = getIntent().getStringExtra("type");
        jumpType = getIntent().getStringExtra("jumpType");
        rv_address = findViewById(R.id.rv_address);
        ll_show = findViewById(R.id.ll_show);
        tv_add = findViewById(R.id.tv_add);
        rl_exhibition = findViewById(R.id.rl_exhibition);
        tv_show = findViewById(R.id.tv_show);
        // The adapter starts on an empty list and is only filled once getAddress succeeds.
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new AdderessAdapter(this, list);
        rv_address.setAdapter(adapter);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastClick is keyed on the view id here, so repeated taps on the add
                // button are filtered together.
                if (Utils.isFastClick(v.getId()))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("type", "add");
                // If the user taps before the city list response arrives, the bundle carries a
                // null cityList.
                bundle.putSerializable("cityList", cityList);
                openActivity(AddAddressActivity.class, bundle);

            }
        });
        // Routes the per-row delete, edit and checkbox callbacks to this activity's onItemClick
        // and onSelectClick.
        adapter.setListener(this);
        // Cities are fetched only once per activity creation, while addresses are refetched on
        // every resume.
        getCityList();
        adapter.setOnItemClickListener(new AdderessAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Here the fast-click key is the row position, so the check applies per row rather
                // than per view.
                if (Utils.isFastClick(position))
                    return;
                // Without a jumpType, a row tap does nothing, which leaves the list in manage-only
                // mode.
                if (StringUtil.isEmpty(jumpType))
                    return;
                // A jumpType of "收车地址" posts the row under the "address_h5" tag. Any other
                // non-empty value posts it under "address", so the subscriber that receives it
                // depends on how the screen was opened.
                if (jumpType.equals("收车地址")) {
                    EventBus.getDefault().post(new MessageEvent("address_h5", list.get(position)));
                } else
                    EventBus.getDefault().post(new MessageEvent("address", list.get(position)));
                // Closing the screen after posting returns the user to the caller that requested
                // the address.
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here picks up rows added or edited in AddAddressActivity once it finishes.
        getAddress();
    }

    private void getCityList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_CITYLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(ShippingAddressActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string in the callback before switching threads, and the
                // views and cityList are then touched only inside runOnUiThread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response rejected by JSONUtil.isStatus leaves cityList unchanged and
                        // shows the server's message instead.
                        if (JSONUtil.isStatus(result)) {
                            cityList = TTSGson.buildGson().fromJson(result, CityList.class);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(ShippingAddressActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });

            }
        });
    }

    private void getAddress() {
        OkHttpUtil.doGet(this, UrlUtil.GET_ADDRESSLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(ShippingAddressActivity.this, "连接超时，请检查您的网络");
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
                            AddressItem item = TTSGson.buildGson().fromJson(result, AddressItem.class);
                            // The field now points at the parsed rows, so later clicks index into
                            // this new list rather than the one the adapter was built with.
                            list = item.getRows();
                            int pos = -1;
                            // Non-empty rows show the list and hide rl_exhibition. A null or empty
                            // result does the reverse and skips setItemList, so the adapter keeps
                            // its previous items.
                            if (list != null && list.size() > 0) {
                                tv_show.setVisibility(View.VISIBLE);
                                rv_address.setVisibility(View.VISIBLE);
                                rl_exhibition.setVisibility(View.GONE);

                                adapter.setItemList(list);
                                // Every row flagged as default overwrites pos and the saved
                                // "address" preference. If rows 0 and 2 are both flagged, pos ends
                                // at 2 and row 2 is the one stored.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isIsDefault()) {
                                        pos = i;
                                        SpUtil.getInstance().savaString("address", new Gson().toJson(list.get(i)));
                                    }
                                }
                                // When no row is flagged, pos stays -1 and that value is what
                                // setTop receives.
                                adapter.setTop(pos);
                            } else {
                                tv_show.setVisibility(View.GONE);
                                rv_address.setVisibility(View.GONE);
                                rl_exhibition.setVisibility(View.VISIBLE);

                            }
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(ShippingAddressActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void onItemClick(final int pos, int type) {
        if (Utils.isFastClick(pos))
            return;
        if (type == 1) {
            // The row's id is read from list when the user confirms, not when the dialog opens, so
            // it uses whatever list holds at that moment.
            CommomDialog dialog = new CommomDialog(this, R.style.dialog, "是否删除改地址", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        deleteAddress(list.get(pos).getAddressId());
                    }

                }
            });
            dialog.setNegativeButton("取消");
            dialog.setPositiveButton("删除");
            dialog.show();

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", "update");
            bundle.putSerializable("address", list.get(pos));
            openActivity(AddAddressActivity.class, bundle);
        }
    }


    private void deleteAddress(Integer addressId) {
        // The address id is appended directly to UrlUtil.DELETE_ADDRESS to form the request path.
        OkHttpUtil.doDelete(this, UrlUtil.DELETE_ADDRESS + addressId, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(ShippingAddressActivity.this, "连接超时，请检查您的网络");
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
                            // After a successful delete, the rows, the visibility and the saved
                            // default are all rebuilt from a fresh fetch.
                            getAddress();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(ShippingAddressActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSelectClick(int position, CheckBox cb) {
        AddressItem.RowsBean rowsBean = list.get(position);
        Map map = new HashMap();
        map.put("address",rowsBean.getAddress());
        map.put("city",rowsBean.getCity());
        map.put("county",rowsBean.getCounty());
        map.put("isDefault",cb.isChecked());
        map.put("mobile",rowsBean.getMobile());
        map.put("name",rowsBean.getName());
        map.put("province",rowsBean.getProvince());
        map.put("addressId",rowsBean.getAddressId());
        updateAddress(new Gson().toJson(map),cb);
    }
    private void updateAddress(String addressJson,CheckBox checkbox) {
        // The CheckBox is passed through so a rejected response can flip it back. A network
        // failure only shows a toast and leaves the checkbox as the user set it.
        OkHttpUtil.doPost(this,UrlUtil.UPDATE_ADDRESS,addressJson,false,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(ShippingAddressActivity.this, "连接超时，请检查您的网络");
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
                            // A successful update refetches the list, which also re-saves
                            // whichever row the server now marks as default.
                            getAddress();
                        } else {
                            // revert the toggle since the server rejected the change
                            checkbox.setChecked(!checkbox.isChecked());
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(ShippingAddressActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
