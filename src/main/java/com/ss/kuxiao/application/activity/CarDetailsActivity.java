/*
 * Shows the details of one vehicle, which arrives in the launching Intent as the serializable
 * "bean" extra, and fills the labels from its fields. When the "type" extra is "home", it also
 * shows the view, favorite and share counts and the favorite heart, and loads recommended vehicles
 * into a horizontal carousel that snaps to one item at a time. Tapping the favorite area sends an
 * add or a delete request, chosen by isCollect, and swaps the heart icon only after the server
 * reports success. Tapping the confirm button opens a dialog; confirming creates an order and
 * opens OrderConfirmationActivity with the returned order id. OkHttp callbacks run off the UI
 * thread, so each one posts its view work back through runOnUiThread.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CarShow4Adapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.OrderItem;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CenterZoomLayoutManager;
import com.ss.kuxiao.application.view.CommomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 详情
 */
public class CarDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_views, tv_collection, tv_share, tv_type, tv_price, tv_guidancePrice, tv_vehicleType,
            tv_vehicleStyle, tv_brandName, tv_code, tv_year, tv_exteriorDecorationDesc, tv_interiorDecorationDesc;
    private TextView tv_affirm, tv_specialStyle, tv_retrofitting, tv_specialConfiguration, tv_pdi, tv_certificates,
            tv_distance, tv_releaseDate, tv_dischargeStandard, tv_zdj;
    private RecyclerView rv_craShow;
    private RelativeLayout rl_type2;
    private LinearLayout ll_collect;
    private ImageView iv_logo, iv_isCollect;
    /**
     * The vehicle being shown. initView dereferences it straight away, so the launching Intent
     * must carry a non-null "bean" extra.
     */
    private VehicleItem.RowsBean bean;
    /**
     * Backing list for the carousel adapter. It starts empty and is replaced when recommendations
     * arrive.
     */
    private List<VehicleItem.RowsBean> list;
    private CarShow4Adapter adapter;
    private CenterZoomLayoutManager manager;
    /**
     * Current favorite state. It is seeded from bean.getCollect() and changed only after a
     * successful add or delete reply, and addFavorite reads it to choose which request to send.
     */
    private boolean isCollect;
    /**
     * Comes from the "type" Intent extra. Only the value "home" turns on the statistics row and
     * the recommendations; a null value simply skips them.
     */
    private String type;

    @Override
    protected int getLayout() {
        return R.layout.activity_car_details;
    }

    @Override
    protected void initView() {
        setTitle("车辆详情");
        setBack();
        setWindowTranslucentFlags();
        // The extras are read before any view is filled, because every label below is set from
        // bean.
        type = getIntent().getStringExtra("type");
        bean = (VehicleItem.RowsBean) getIntent().getSerializableExtra("bean");
        rv_craShow = findViewById(R.id.rv_craShow);
        rl_type2 = findViewById(R.id.rl_type2);
        tv_code = findViewById(R.id.tv_code);
        tv_type = findViewById(R.id.tv_type);
        iv_logo = findViewById(R.id.iv_logo);
        tv_price = findViewById(R.id.tv_price);
        tv_brandName = findViewById(R.id.tv_brandName);
        tv_guidancePrice = findViewById(R.id.tv_guidancePrice);
        tv_vehicleType = findViewById(R.id.tv_vehicleType);
        tv_vehicleStyle = findViewById(R.id.tv_vehicleStyle);
        ll_collect = findViewById(R.id.ll_collect);
        tv_affirm = findViewById(R.id.tv_affirm);
        tv_year = findViewById(R.id.tv_year);
        tv_exteriorDecorationDesc = findViewById(R.id.tv_exteriorDecorationDesc);
        tv_interiorDecorationDesc = findViewById(R.id.tv_interiorDecorationDesc);
        tv_dischargeStandard = findViewById(R.id.tv_dischargeStandard);
        tv_releaseDate = findViewById(R.id.tv_releaseDate);
        tv_zdj = findViewById(R.id.tv_zdj);

        tv_views = findViewById(R.id.tv_views);
        tv_collection = findViewById(R.id.tv_collection);
        tv_share = findViewById(R.id.tv_share);
        iv_isCollect = findViewById(R.id.iv_isCollect);
        tv_retrofitting = findViewById(R.id.tv_retrofitting);
        tv_specialStyle = findViewById(R.id.tv_specialStyle);
        tv_specialConfiguration = findViewById(R.id.tv_specialConfiguration);
        tv_pdi = findViewById(R.id.tv_pdi);
        tv_certificates = findViewById(R.id.tv_certificates);
        tv_distance = findViewById(R.id.tv_distance);

        ll_collect.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        // These flags treat 0 as "none" or "no" and any other value as "yes". For example, a pdi
        // of 1 shows "是" and a pdi of 0 shows "否".
        tv_specialStyle.setText((bean.getSpecialStyle() == 0) ? "无" : "有");
        tv_retrofitting.setText((bean.getRetrofitting() == 0) ? "无加装" : "有加装");
        tv_specialConfiguration.setText((bean.getSpecialConfiguration() == 0) ? "无" : "有");
        tv_pdi.setText((bean.getPdi() == 0) ? "否" : "是");
        tv_certificates.setText((bean.getCertificates() == 0) ? "无" : "证件齐全");
        // A distance of null or 0 hides the row instead of showing "0 km". For example, 12 shows
        // "距离您12公里".
        if (bean.getDistance() != null && bean.getDistance() != 0) {
            tv_distance.setText("距离您" + bean.getDistance() + "公里");
        } else {
            tv_distance.setVisibility(View.GONE);
        }
        tv_releaseDate.setText(bean.getReleaseDate());
        tv_interiorDecorationDesc.setText(bean.getInteriorDecorationDesc());
        tv_exteriorDecorationDesc.setText(bean.getExteriorDecorationDesc());
        tv_vehicleStyle.setText(bean.getVehicleStyle());
        tv_dischargeStandard.setText(bean.getDischargeStandardDesc());
        // The model year gets the "款" suffix, so 2020 shows "2020款". On the next line the guidance
        // price gets "万", so 15.8 shows "15.8万".
        tv_year.setText(bean.getYear() + "款");
        tv_zdj.setText(bean.getGuidancePrice() + "万");
        tv_vehicleType.setText(bean.getVehicleTypeDesc());
        tv_brandName.setText(bean.getBrandName());
        tv_type.setText(bean.getModelDesc());
        // The jg, bm and zdj string resources are format templates, and each one receives a single
        // string argument from the bean.
        tv_price.setText(String.format(getResources().getString(R.string.jg), bean.getPrice().toString()));
        tv_code.setText(String.format(getResources().getString(R.string.bm), bean.getVehicleNo()));
        tv_guidancePrice.setText(String.format(getResources().getString(R.string.zdj), bean.getGuidancePrice().toString()));
        // getBrandLogo holds only a path, which is appended to a fixed base address before Glide
        // loads it into the logo view.
        Glide.with(this).load("https://files.example/api" + bean.getBrandLogo()).into(iv_logo);
        //是否收藏
        isCollect = bean.getCollect();

        list = new ArrayList<>();
        // The PagerSnapHelper makes each fling settle on a single carousel item instead of
        // stopping between items.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv_craShow);
        // This anonymous subclass of CenterZoomLayoutManager returns true from
        // canScrollHorizontally, which keeps horizontal scrolling on.
        manager = new CenterZoomLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            //  可滚动的横向
            @Override
            public boolean canScrollHorizontally() {
                //   禁止滑动则返回false
                return true;
            }
        };
        rv_craShow.setLayoutManager(manager);
        // The adapter starts with the same empty list. Later results reach it through setList, not
        // by changing this reference.
        adapter = new CarShow4Adapter(this, list);
        rv_craShow.setAdapter(adapter);
        // "home".equals(type) is written constant-first so that a missing type extra takes the
        // else path instead of throwing.
        if ("home".equals(type)) {
            rl_type2.setVisibility(View.VISIBLE);
            tv_views.setText(String.valueOf(bean.getViews()));
            tv_collection.setText(String.valueOf(bean.getCollection()));
            tv_share.setText(String.valueOf(bean.getShare()));
            // img_hear2 marks a favorited vehicle and img_hear3 an unfavorited one, the same icons
            // addFavorite uses after a successful toggle.
            if (bean.getCollect()) {
                Glide.with(CarDetailsActivity.this).load(R.mipmap.img_hear2).into(iv_isCollect);
            } else {
                Glide.with(CarDetailsActivity.this).load(R.mipmap.img_hear3).into(iv_isCollect);
            }
            // Recommendations are requested with an empty JSON object as the body, so the query
            // carries only the paging parameters.
            getRecommendedVehicles("{}");
        }
    }

    /**
     * 车辆推荐
     */
    private void getRecommendedVehicles(String body) {
        // Posts to the vehicle list endpoint with pageNum 1 and pageSize 10, so the carousel shows
        // at most ten vehicles.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST + "?pageNum=" + "1" + "&pageSize=" + 10, body, false, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // OkHttp calls onFailure on a background thread, so the toast and
                // OkHttpUtil.closePd are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarDetailsActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取json数据
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides success. On failure, the server's message from
                        // JSONUtil.getMessage is shown as a toast.
                        if (JSONUtil.isStatus(result)) {
                            VehicleItem item = TTSGson.buildGson().
                                    fromJson(result, VehicleItem.class);
                            // An empty rows list shows "没有更多数据" and leaves the carousel's current
                            // contents unchanged.
                            if (item.getRows().size() > 0) {
                                list = item.getRows();
                                adapter.setList(list);
                                // Scrolls to the position equal to the row count, with an offset
                                // of 230 pixels. For example, with 10 rows it targets position 10.
                                manager.scrollToPositionWithOffset(item.getRows().size(), 230);
                            } else {
                                showToast("没有更多数据");
                            }
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarDetailsActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // When Utils.isFastClick returns true for this view id, the tap is dropped, so a quick
        // repeat tap does not send a second request.
        if (Utils.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_collect:
                addFavorite();
                break;
            case R.id.tv_affirm:
                showConfirmOrderDialog();
                break;
        }
    }

    /**
     * The dialog's listener calls createOrder only when confirm is true; cancelling just closes
     * the dialog without any network call.
     */
    private void showConfirmOrderDialog() {
        CommomDialog dialog = new CommomDialog(this, R.style.dialog, "请确认是否拍下？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            createOrder();
                        }
                    }
                });
        dialog.setTitle("提示");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("确认");
        dialog.show();
    }

    /**
     * 拍下
     */
    private void createOrder() {
        // Builds the JSON body by string concatenation and sends vehicleId as a quoted string, so
        // an id of 42 becomes {"vehicleId":"42"}.
        String data = "{\"vehicleId\":" + "\"" + bean.getVehicleId() + "" + "\"}";
        OkHttpUtil.doPost(CarDetailsActivity.this, UrlUtil.CREATE_ORDER, data, true, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取json数据
                final String result = response.body().string();
                CarDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the parsed OrderItem's integer orderId is passed under the
                        // "orderId" key in a Bundle to OrderConfirmationActivity.
                        if (JSONUtil.isStatus(result)) {
                            OrderItem item = TTSGson.buildGson().
                                    fromJson(result, OrderItem.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderId", item.getData().getOrderId());
                            openActivity(OrderConfirmationActivity.class, bundle);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                    JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 收藏
     */
    private void addFavorite() {
        String data = "{\"vehicleId\":" + "\"" + bean.getVehicleId() + "" + "\"}";
        // isCollect decides the direction of the toggle. When it is true, the vehicle id is
        // appended to the DEL_FAVORITE path and a DELETE request is sent; otherwise the JSON body
        // is posted to ADD_FAVORITE.
        if (isCollect) {
            //删除
            OkHttpUtil.doDelete(this, UrlUtil.DEL_FAVORITE + bean.getVehicleId(), false, new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                    "连接超时，请检查您的网络");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //获取json数据
                    final String result = response.body().string();
                    CarDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (JSONUtil.isStatus(result)) {
                                // The state and the icon change together, and only after the
                                // server confirms, so a failed request leaves both as they were.
                                isCollect = false;
                                Glide.with(CarDetailsActivity.this).load(R.mipmap.img_hear3).into(iv_isCollect);
                            } else {
                                OkHttpUtil.closePd();
                                DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                        JSONUtil.getMessage(result));
                            }
                        }
                    });
                }
            });
        } else {
            OkHttpUtil.doPost(this, UrlUtil.ADD_FAVORITE, data, false, new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                    "连接超时，请检查您的网络");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //获取json数据
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (JSONUtil.isStatus(result)) {
                                // This mirrors the delete branch: it marks the vehicle as
                                // favorited and shows img_hear2, so the next tap sends a delete.
                                isCollect = true;
                                Glide.with(CarDetailsActivity.this).load(R.mipmap.img_hear2).into(iv_isCollect);
                            } else {
                                OkHttpUtil.closePd();
                                DialogUtil.getInstance().showToast(CarDetailsActivity.this,
                                        JSONUtil.getMessage(result));
                            }
                        }
                    });
                }
            });
        }
    }
}
