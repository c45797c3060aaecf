package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CarListSXAdapter;
import com.ss.kuxiao.application.adapter.CarShow3Adapter;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.inter.ItemClickListener;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView myRecyclerView, rv_qy, rv_type, rv_cs, rv_gb, rv_kl, rv_ny, rv_bz, rv_ns, rv_wg;
    private XRecyclerView rv_craShow;
    private List<VehicleItem.RowsBean> list, list2;
    private LinearLayout ll_qb, ll_sx, ll_distance, ll_priceSort;
    private ImageView iv_qb, iv_jg, iv_jl;
    private CarListSXAdapter carlistAdapter, carlistAdapter2, carlistAdapter3, carlistAdapter4, carlistAdapter5, carlistAdapter6, carlistAdapter7, carlistAdapter8, carlistAdapter9, carlistAdapter0;

    private TextView tv_Select, tv_confirm, tv_reset;
    private CarShow3Adapter adapter;
    private DrawerLayout dl_show;
    private ImageView iv_close2;

    private int distanceSort = 0, priceSort = 0, pageNum = 1, brandId;
    private String type;

    @Override
    protected int getLayout() {
        return R.layout.activity_car_list;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("车辆列表");
        setWindowTranslucentFlags();
        //注册event
        EventBus.getDefault().register(this);

        // The item extra may be absent, in which case the list starts empty and is filled by
        // getBrandId2.
        VehicleItem item = (VehicleItem) getIntent().getSerializableExtra("item");
        // brandId defaults to 0 when the extra is missing, and that 0 is then sent as the brand in
        // the sort requests.
        brandId = getIntent().getIntExtra("brandId", 0);
        type = getIntent().getStringExtra("type");

        ll_qb = findViewById(R.id.ll_qb);
        iv_qb = findViewById(R.id.iv_qb);
        iv_jg = findViewById(R.id.iv_jg);
        iv_jl = findViewById(R.id.iv_jl);
        rv_craShow = findViewById(R.id.rv_craShow);
        dl_show = findViewById(R.id.dl_show);
        iv_close2 = findViewById(R.id.iv_close2);
        ll_sx = findViewById(R.id.ll_sx);
        rv_qy = findViewById(R.id.rv_qy);
        rv_type = findViewById(R.id.rv_type);
        rv_cs = findViewById(R.id.rv_cs);
        rv_gb = findViewById(R.id.rv_gb);
        rv_kl = findViewById(R.id.rv_kl);
        rv_ny = findViewById(R.id.rv_ny);
        rv_bz = findViewById(R.id.rv_bz);
        rv_ns = findViewById(R.id.rv_ns);
        rv_wg = findViewById(R.id.rv_wg);
        tv_reset = findViewById(R.id.tv_reset);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_Select = findViewById(R.id.tv_Select);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        ll_distance = findViewById(R.id.ll_distance);
        ll_priceSort = findViewById(R.id.ll_priceSort);

        ll_qb.setOnClickListener(this);
        ll_priceSort.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        iv_close2.setOnClickListener(this);
        ll_sx.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_Select.setOnClickListener(this);

        if (item != null) {
            list = item.getRows();
        } else {
            list = new ArrayList<>();
        }
        list2 = new ArrayList<>();

        rv_craShow.setLoadingMoreEnabled(true); //设置是否开启上拉加载
        rv_craShow.setPullRefreshEnabled(false);  //设置是否开启下拉刷新
        // These style values are passed straight to XRecyclerView; pull-to-refresh is disabled, so
        // only the load-more indicator is used.
        rv_craShow.setRefreshProgressStyle(22); //设置刷新箭头
        rv_craShow.setLoadingMoreProgressStyle(25);   //设置刷新箭头样式
        rv_craShow.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the same list instance that later gets cleared and appended, so
        // changes reach the display through setList.
        adapter = new CarShow3Adapter(this, list);
        adapter.setType(4);
        rv_craShow.setAdapter(adapter);
        adapter.setOnItemClicker(new CarShow3Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int pos) {
                // A sort shows list2 and hides iv_qb.
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", (iv_qb.getVisibility() == View.VISIBLE ? list : list2).get(pos));
                openActivity(CarDetailsActivity.class, bundle);
            }
        });
        rv_craShow.setHasFixedSize(true);
        rv_craShow.setNestedScrollingEnabled(false);

        // Only non-"look" entries load from the server and get load-more paging; in "look" mode
        // the list stays the one passed in the Intent.
        if (!"look".equals(type)) {
            getBrandId2("{}");
            //上拉加载 下拉刷新回调
            rv_craShow.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Each load-more fetches the page that pageNum currently points to, and
                    // pageNum moves on only when the response has rows.
                    getBrandId2("{}");
                }
            });
        }
        //按价位查找
        List<String> lists = new ArrayList<String>();
        lists.add("5万以下");
        lists.add("5-8万");
        lists.add("8-12万");
        lists.add("12-15万");
        lists.add("15-18万");
        lists.add("18-25万");
        lists.add("25-30万");
        lists.add("40万以上");


        carlistAdapter = new CarListSXAdapter(this, lists);
        //设置布局管理器
        myRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        myRecyclerView.setAdapter(carlistAdapter);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setNestedScrollingEnabled(false);

        // Every filter group starts with position 0 selected, and emptySelect later sets -1 so
        // that no item in any group is selected.
        carlistAdapter.setType(0);
        carlistAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Repeated taps are filtered per position, keyed by pos, before the selection is
                // moved.
                if (Utils.isFastClick(pos)) return;
                carlistAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });
        //按区划查找
        List<String> lists2 = new ArrayList<String>();
        lists2.add("直辖市（北京、天津、上海、重庆）");
        lists2.add("东北（黑龙江、吉林、辽宁）");
        lists2.add("华北（河北、河南、山东、山西、内蒙古）");
        lists2.add("华东（江苏、浙江、安徽）");
        lists2.add("华南（广东、福建、广西）");
        lists2.add("华中（湖南、湖北、江西）");
        lists2.add("西南（四川、云南、贵州、西藏）");
        lists2.add("西北（陕西、甘肃、青海、宁夏、新疆）");


        //设置布局管理器
        rv_qy.setLayoutManager(new LinearLayoutManager(this));
        carlistAdapter2 = new CarListSXAdapter(this, lists2);
        carlistAdapter2.setShowTyp(1);
        carlistAdapter2.setType(0);
        //设置adapter
        rv_qy.setAdapter(carlistAdapter2);
        rv_qy.setHasFixedSize(true);
        rv_qy.setNestedScrollingEnabled(false);

        carlistAdapter2.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter2.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });
        //按车型查找
        List<String> list3 = new ArrayList<String>();
        list3.add("轿车");
        list3.add("SUV");
        list3.add("MVP");
        list3.add("跑车");
        list3.add("面包车");
        list3.add("皮卡");
        list3.add("轻卡");
        list3.add("重卡");
        list3.add("其他");

        carlistAdapter3 = new CarListSXAdapter(this, list3);
        //设置布局管理器
        rv_type.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_type.setAdapter(carlistAdapter3);
        rv_type.setHasFixedSize(true);
        rv_type.setNestedScrollingEnabled(false);

        carlistAdapter3.setType(0);
        carlistAdapter3.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter3.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按车身查找
        List<String> list4 = new ArrayList<String>();
        list4.add("国产");
        list4.add("合资");
        list4.add("进口");


        carlistAdapter4 = new CarListSXAdapter(this, list4);
        //设置布局管理器
        rv_cs.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_cs.setAdapter(carlistAdapter4);
        rv_cs.setHasFixedSize(true);
        rv_cs.setNestedScrollingEnabled(false);

        carlistAdapter4.setType(0);
        carlistAdapter4.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter4.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });

//按国别查找
        List<String> list5 = new ArrayList<String>();
        list5.add("美系");
        list5.add("日系");
        list5.add("韩系");
        list5.add("德系");
        list5.add("其他");


        carlistAdapter5 = new CarListSXAdapter(this, list5);
        //设置布局管理器
        rv_gb.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_gb.setAdapter(carlistAdapter5);
        rv_gb.setHasFixedSize(true);
        rv_gb.setNestedScrollingEnabled(false);

        carlistAdapter5.setType(0);
        carlistAdapter5.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter5.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按库龄查找
        List<String> list6 = new ArrayList<String>();
        list6.add("30天以内");
        list6.add("30-60天");
        list6.add("60-90天");
        list6.add("90-120天");
        list6.add("120以上");


        carlistAdapter6 = new CarListSXAdapter(this, list6);
        //设置布局管理器
        rv_kl.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_kl.setAdapter(carlistAdapter6);
        rv_kl.setHasFixedSize(true);
        rv_kl.setNestedScrollingEnabled(false);

        carlistAdapter6.setType(0);
        carlistAdapter6.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter6.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按能源查找
        List<String> list7 = new ArrayList<String>();
        list7.add("新能源");
        list7.add("传统能源");
        list7.add("汽油");
        list7.add("柴油");
        list7.add("油电混合");

        carlistAdapter7 = new CarListSXAdapter(this, list7);
        //设置布局管理器
        rv_ny.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_ny.setAdapter(carlistAdapter7);
        rv_ny.setHasFixedSize(true);
        rv_ny.setNestedScrollingEnabled(false);

        carlistAdapter7.setType(0);
        carlistAdapter7.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter7.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按外观查找
        List<String> list8 = new ArrayList<String>();
        list8.add("黑色");
        list8.add("白色");
        list8.add("银色");
        list8.add("灰色");
        list8.add("棕色");
        list8.add("蓝色");
        list8.add("绿色");
        list8.add("黄色");
        list8.add("金色");
        list8.add("紫色");
        list8.add("红色");
        list8.add("其他");
        carlistAdapter8 = new CarListSXAdapter(this, list8);
        //设置布局管理器
        rv_wg.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_wg.setAdapter(carlistAdapter8);
        rv_wg.setHasFixedSize(true);
        rv_wg.setNestedScrollingEnabled(false);

        carlistAdapter8.setType(0);
        carlistAdapter8.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter8.setType(pos);
            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {
            }
        });


//按内饰查找
        List<String> list9 = new ArrayList<String>();
        list9.add("黑色");
        list9.add("红色");
        list9.add("米色");
        list9.add("灰色");
        list9.add("棕色");
        list9.add("其他");
        carlistAdapter9 = new CarListSXAdapter(this, list9);
        //设置布局管理器
        rv_ns.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_ns.setAdapter(carlistAdapter9);
        rv_ns.setHasFixedSize(true);
        rv_ns.setNestedScrollingEnabled(false);
        carlistAdapter9.setType(0);
        carlistAdapter9.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter9.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按排放查找
        List<String> list0 = new ArrayList<String>();
        list0.add("国四");
        list0.add("国五");
        list0.add("国六");

        carlistAdapter0 = new CarListSXAdapter(this, list0);
        //设置布局管理器
        rv_bz.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_bz.setAdapter(carlistAdapter0);
        rv_bz.setHasFixedSize(true);
        rv_bz.setNestedScrollingEnabled(false);

        carlistAdapter0.setType(0);
        carlistAdapter0.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                carlistAdapter0.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


    }


    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are filtered by view id, so a second tap on the same control too
        // soon is ignored.
        if (Utils.isFastClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.ll_qb:
                iv_qb.setVisibility(View.VISIBLE);
                iv_jg.setVisibility(View.GONE);
                iv_jl.setVisibility(View.GONE);
                // In "look" mode the list came in with the Intent and is never fetched, so this
                // only shows the original rows again, replacing any sorted result from getBrandId.
                if ("look".equals(type)) {
                    adapter.setList(list);
                } else {
                    // Going back to the full list restarts paging: pageNum returns to 1 and the
                    // accumulated rows are cleared before page 1 is requested again, so rows are
                    // not appended twice.
                    pageNum = 1;
                    list.clear();
                    getBrandId2("{}");

                }
                break;
            case R.id.ll_distance:
                iv_qb.setVisibility(View.GONE);
                iv_jg.setVisibility(View.GONE);
                iv_jl.setVisibility(View.VISIBLE);
                Map<String, Integer> map = new HashMap<>();
                map.put("brandId", brandId);
                map.put("distanceSort", distanceSort);
                String gson = new Gson().toJson(map);
                getBrandId(gson);
                // The value sent is the one held before this toggle, so taps alternate 0, -1, 0,
                // ... and the first tap sends 0.
                if (distanceSort == -1) {
                    distanceSort = 0;
                } else {
                    distanceSort = -1;
                }

                break;
            case R.id.ll_priceSort:
                iv_qb.setVisibility(View.GONE);
                iv_jg.setVisibility(View.VISIBLE);
                iv_jl.setVisibility(View.GONE);
                Map<String, Integer> map2 = new HashMap<>();
                map2.put("brandId", brandId);
                map2.put("priceSort", priceSort);
                String gson2 = new Gson().toJson(map2);
                getBrandId(gson2);
                // Same alternation as the distance sort: the request uses the current value and
                // the flip only applies to the next tap.
                if (priceSort == -1) {
                    priceSort = 0;
                } else {
                    priceSort = -1;
                }

                break;
            case R.id.tv_reset:
                emptySelect();
                break;
            case R.id.iv_close2:
                // Closing the drawer puts the brand label back to its placeholder text, so a
                // chosen brand is not kept.
                tv_Select.setText("选择品牌");
                dl_show.closeDrawer(Gravity.RIGHT); // 关闭侧边栏
                break;
            case R.id.ll_sx:
                dl_show.openDrawer(Gravity.RIGHT); // 打开侧边栏
                // Opening the drawer also resets the brand label, so the brand has to be picked
                // again on each visit.
                tv_Select.setText("选择品牌");

                break;
            case R.id.tv_Select:
                // The chosen brand comes back through EventBus as a "SelectBrand" event, which is
                // handled in Event().
                openActivity(SelectBrandActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Reset clears the highlighted choice in all ten filter groups and the brand label, and sends
     * no request.
     */
    private void emptySelect() {
        tv_Select.setText("选择品牌");
        carlistAdapter0.setType(-1);
        carlistAdapter.setType(-1);
        carlistAdapter2.setType(-1);
        carlistAdapter3.setType(-1);
        carlistAdapter4.setType(-1);
        carlistAdapter5.setType(-1);
        carlistAdapter6.setType(-1);
        carlistAdapter7.setType(-1);
        carlistAdapter8.setType(-1);
        carlistAdapter9.setType(-1);

    }


    // 车辆列表
    private void getBrandId2(String json) {
        // Paging is carried in the query string at ten rows per page, for example pageNum=3 asks
        // for rows 21 to 30, while the body holds the filter JSON, always "{}" at the call sites
        // here.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST + "?pageNum=" + pageNum + "&pageSize=10", json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rv_craShow.refreshComplete();   //停止显示箭头刷新动画
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarListActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp callback thread, and all view work is posted
                // to the UI thread because views may not be touched from this thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next load-more is let through only once this page has come back.
                        rv_craShow.refreshComplete();   //停止显示箭头刷新动画
                        // On a status failure the progress dialog is closed and the server message
                        // is shown, and the list stays as it was.
                        if (JSONUtil.isStatus(result)) {
                            VehicleItem item = TTSGson.buildGson().fromJson(result, VehicleItem.class);
                            if (item.getRows().size() > 0) {
                                // This guards the case where the rows taken from the Intent item
                                // were null, so addAll has a list to write into.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                // Rows accumulate across pages, and the adapter is handed the same
                                // growing list each time.
                                list.addAll(item.getRows());
                                adapter.setList(list);
                                // The page counter advances only after a non-empty page has been
                                // appended, so an empty or failed response leaves pageNum
                                // unchanged and the next load-more asks for the same page again.
                                pageNum++;
                            } else {

                                showToast("没有更多数据");
                            }
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarListActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    // 车辆列表
    private void getBrandId(String json) {
        // Unlike getBrandId2, no page parameters are added, so the sorted request carries only
        // brandId and the sort key in its body.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarListActivity.this, "连接超时，请检查您的网络");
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
                            VehicleItem item = TTSGson.buildGson().fromJson(result, VehicleItem.class);
                            // Sorted results replace what is displayed with a separate list, so
                            // the paged rows in list are kept and shown again by the "all" tab.
                            list2 = item.getRows();
                            adapter.setList(list2);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(CarListActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * This runs on the main thread, so the label can be set directly. The subscriber is active
     * only between the registration in initView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case "SelectBrand":
                tv_Select.setText(event.getName());
                break;

        }
    }

}
