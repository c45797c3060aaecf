/*
 * Shows a scrollable list of vehicles for one brand, with paged loading, two server-side sorts and
 * a right-hand drawer of filter choices. initView reads the Intent's item, brandId and type,
 * builds every list and adapter, and, unless type is "look", requests page 1 and hooks load-more
 * so later pages come through getVehiclePage, which appends to list and advances pageNum. The
 * distance and price tabs call getSortedVehicles, which puts the adapter on sortedList; the all
 * tab goes back to list. Which indicator icon is visible records the list on screen, and item taps
 * read it. Taps in each filter list pass their position to that list's adapter, reset clears them
 * all, and the brand label is filled from a "SelectBrand" EventBus event.
 */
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

/**
 * Implements OnClickListener so the eight clickable views registered in initView all route through
 * the single switch in onClick.
 */
public class CarListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * myRecyclerView holds the price grid; each rv_ list holds one drawer filter and is paired
     * with exactly one adapter in the field below.
     */
    private RecyclerView myRecyclerView, rv_qy, rv_type, rv_cs, rv_gb, rv_kl, rv_ny, rv_bz, rv_ns, rv_wg;
    /**
     * The main vehicle list; it is the only list with load-more, and its adapter is switched
     * between list and sortedList.
     */
    private XRecyclerView rv_craShow;
    /**
     * list holds unsorted rows, grown page by page; sortedList holds the last sort response,
     * replaced whole on each sort.
     */
    private List<VehicleItem.RowsBean> list, sortedList;
    private LinearLayout ll_qb, ll_sx, ll_distance, ll_priceSort;
    /**
     * After any tab tap exactly one of these three icons is visible, and iv_qb's visibility is
     * what the item-click handler uses to pick its list.
     */
    private ImageView iv_qb, iv_jg, iv_jl;
    /**
     * One adapter per filter list, each created over a fixed list of labels in initView and
     * cleared together by emptySelect.
     */
    private CarListSXAdapter priceAdapter, regionAdapter, vehicleTypeAdapter, originAdapter, countryAdapter, stockAgeAdapter, energyAdapter, exteriorColorAdapter, interiorColorAdapter, emissionAdapter;

    private TextView tv_Select, tv_confirm, tv_reset;
    private CarShow3Adapter adapter;
    private DrawerLayout dl_show;
    private ImageView iv_close2;

    /**
     * distanceSort and priceSort alternate between 0 and -1 per tap; pageNum is the next page to
     * request and starts at 1; brandId defaults to 0 when the Intent has none.
     */
    private int distanceSort = 0, priceSort = 0, pageNum = 1, brandId;
    /**
     * When type equals "look", no page is ever fetched and the list is only what the Intent
     * carried.
     */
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
        // getVehiclePage.
        VehicleItem item = (VehicleItem) getIntent().getSerializableExtra("item");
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

        // Every listener is this activity, so each id must also have a case in onClick or its tap
        // falls to the default and does nothing.
        ll_qb.setOnClickListener(this);
        ll_priceSort.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        iv_close2.setOnClickListener(this);
        ll_sx.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_Select.setOnClickListener(this);

        // With an item, its rows become list, and the adapter below is built over that same list
        // object, so later addAll calls show up in the adapter's data.
        if (item != null) {
            list = item.getRows();
        } else {
            list = new ArrayList<>();
        }
        // Starts empty so an item tap before any sort finishes has a list to index, though a tap
        // there with iv_qb hidden would be out of range.
        sortedList = new ArrayList<>();

        // Pull-to-refresh is off, which is why onRefresh below is left empty; only pulling up at
        // the end triggers loading.
        rv_craShow.setLoadingMoreEnabled(true); //设置是否开启上拉加载
        rv_craShow.setPullRefreshEnabled(false);  //设置是否开启下拉刷新
        rv_craShow.setRefreshProgressStyle(22); //设置刷新箭头
        rv_craShow.setLoadingMoreProgressStyle(25);   //设置刷新箭头样式
        rv_craShow.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over list; setList later swaps it to sortedList or back.
        adapter = new CarShow3Adapter(this, list);
        adapter.setType(4);
        rv_craShow.setAdapter(adapter);
        adapter.setOnItemClicker(new CarShow3Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int pos) {
                // A sort shows sortedList and hides iv_qb.
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", (iv_qb.getVisibility() == View.VISIBLE ? list : sortedList).get(pos));
                openActivity(CarDetailsActivity.class, bundle);
            }
        });
        rv_craShow.setHasFixedSize(true);
        rv_craShow.setNestedScrollingEnabled(false);

        // The first page and the load-more listener are only wired outside "look" mode, so in that
        // mode scrolling to the end never fetches anything.
        if (!"look".equals(type)) {
            // The body is an empty JSON object; paging travels in the query string added by
            // getVehiclePage.
            getVehiclePage("{}");
            //上拉加载 下拉刷新回调
            rv_craShow.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Each load-more asks for the current pageNum, which only advances when a
                    // non-empty page comes back.
                    getVehiclePage("{}");
                }
            });
        }
        //按价位查找
        List<String> priceRanges = new ArrayList<String>();
        // Eight labels in a three-column grid fill three rows: three, three, then two.
        priceRanges.add("5万以下");
        priceRanges.add("5-8万");
        priceRanges.add("8-12万");
        priceRanges.add("12-15万");
        priceRanges.add("15-18万");
        priceRanges.add("18-25万");
        priceRanges.add("25-30万");
        priceRanges.add("40万以上");


        priceAdapter = new CarListSXAdapter(this, priceRanges);
        //设置布局管理器
        myRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        myRecyclerView.setAdapter(priceAdapter);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setNestedScrollingEnabled(false);

        // Position 0 is passed before any tap, so each list starts with its first entry chosen;
        // emptySelect later passes -1 instead.
        priceAdapter.setType(0);
        priceAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Returns early when Utils.isFastClick flags this position, leaving the current
                // choice unchanged.
                if (Utils.isFastClick(pos)) return;
                priceAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });
        //按区划查找
        List<String> regions = new ArrayList<String>();
        regions.add("直辖市（北京、天津、上海、重庆）");
        regions.add("东北（黑龙江、吉林、辽宁）");
        regions.add("华北（河北、河南、山东、山西、内蒙古）");
        regions.add("华东（江苏、浙江、安徽）");
        regions.add("华南（广东、福建、广西）");
        regions.add("华中（湖南、湖北、江西）");
        regions.add("西南（四川、云南、贵州、西藏）");
        regions.add("西北（陕西、甘肃、青海、宁夏、新疆）");


        //设置布局管理器
        rv_qy.setLayoutManager(new LinearLayoutManager(this));
        // Regions use a single-column layout, unlike the three-column grids, and this is the only
        // adapter given setShowTyp(1).
        regionAdapter = new CarListSXAdapter(this, regions);
        regionAdapter.setShowTyp(1);
        regionAdapter.setType(0);
        //设置adapter
        rv_qy.setAdapter(regionAdapter);
        rv_qy.setHasFixedSize(true);
        rv_qy.setNestedScrollingEnabled(false);

        regionAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                regionAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });
        //按车型查找
        List<String> vehicleTypes = new ArrayList<String>();
        vehicleTypes.add("轿车");
        vehicleTypes.add("SUV");
        vehicleTypes.add("MVP");
        vehicleTypes.add("跑车");
        vehicleTypes.add("面包车");
        vehicleTypes.add("皮卡");
        vehicleTypes.add("轻卡");
        vehicleTypes.add("重卡");
        vehicleTypes.add("其他");

        // Nine vehicle types fill exactly three rows of three.
        vehicleTypeAdapter = new CarListSXAdapter(this, vehicleTypes);
        //设置布局管理器
        rv_type.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_type.setAdapter(vehicleTypeAdapter);
        rv_type.setHasFixedSize(true);
        rv_type.setNestedScrollingEnabled(false);

        vehicleTypeAdapter.setType(0);
        vehicleTypeAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                vehicleTypeAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按车身查找
        List<String> origins = new ArrayList<String>();
        origins.add("国产");
        origins.add("合资");
        origins.add("进口");


        // Three origin labels fit in one grid row.
        originAdapter = new CarListSXAdapter(this, origins);
        //设置布局管理器
        rv_cs.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_cs.setAdapter(originAdapter);
        rv_cs.setHasFixedSize(true);
        rv_cs.setNestedScrollingEnabled(false);

        originAdapter.setType(0);
        originAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                originAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });

//按国别查找
        List<String> countries = new ArrayList<String>();
        countries.add("美系");
        countries.add("日系");
        countries.add("韩系");
        countries.add("德系");
        countries.add("其他");


        // Five country labels fill two grid rows: three, then two.
        countryAdapter = new CarListSXAdapter(this, countries);
        //设置布局管理器
        rv_gb.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_gb.setAdapter(countryAdapter);
        rv_gb.setHasFixedSize(true);
        rv_gb.setNestedScrollingEnabled(false);

        countryAdapter.setType(0);
        countryAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                countryAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按库龄查找
        List<String> stockAges = new ArrayList<String>();
        stockAges.add("30天以内");
        stockAges.add("30-60天");
        stockAges.add("60-90天");
        stockAges.add("90-120天");
        stockAges.add("120以上");


        // Five stock-age ranges fill two grid rows, the same way as the country list.
        stockAgeAdapter = new CarListSXAdapter(this, stockAges);
        //设置布局管理器
        rv_kl.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_kl.setAdapter(stockAgeAdapter);
        rv_kl.setHasFixedSize(true);
        rv_kl.setNestedScrollingEnabled(false);

        stockAgeAdapter.setType(0);
        stockAgeAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                stockAgeAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按能源查找
        List<String> energyTypes = new ArrayList<String>();
        energyTypes.add("新能源");
        energyTypes.add("传统能源");
        energyTypes.add("汽油");
        energyTypes.add("柴油");
        energyTypes.add("油电混合");

        // Five energy labels, again two grid rows of three and two.
        energyAdapter = new CarListSXAdapter(this, energyTypes);
        //设置布局管理器
        rv_ny.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_ny.setAdapter(energyAdapter);
        rv_ny.setHasFixedSize(true);
        rv_ny.setNestedScrollingEnabled(false);

        energyAdapter.setType(0);
        energyAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                energyAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按外观查找
        List<String> exteriorColors = new ArrayList<String>();
        exteriorColors.add("黑色");
        exteriorColors.add("白色");
        exteriorColors.add("银色");
        exteriorColors.add("灰色");
        exteriorColors.add("棕色");
        exteriorColors.add("蓝色");
        exteriorColors.add("绿色");
        exteriorColors.add("黄色");
        exteriorColors.add("金色");
        exteriorColors.add("紫色");
        exteriorColors.add("红色");
        exteriorColors.add("其他");
        // Twelve exterior colours fill four full rows of three.
        exteriorColorAdapter = new CarListSXAdapter(this, exteriorColors);
        //设置布局管理器
        rv_wg.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_wg.setAdapter(exteriorColorAdapter);
        rv_wg.setHasFixedSize(true);
        rv_wg.setNestedScrollingEnabled(false);

        exteriorColorAdapter.setType(0);
        exteriorColorAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                exteriorColorAdapter.setType(pos);
            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {
            }
        });


//按内饰查找
        List<String> interiorColors = new ArrayList<String>();
        interiorColors.add("黑色");
        interiorColors.add("红色");
        interiorColors.add("米色");
        interiorColors.add("灰色");
        interiorColors.add("棕色");
        interiorColors.add("其他");
        // Six interior colours fill two full rows.
        interiorColorAdapter = new CarListSXAdapter(this, interiorColors);
        //设置布局管理器
        rv_ns.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_ns.setAdapter(interiorColorAdapter);
        rv_ns.setHasFixedSize(true);
        rv_ns.setNestedScrollingEnabled(false);
        interiorColorAdapter.setType(0);
        interiorColorAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                interiorColorAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


//按排放查找
        List<String> emissionStandards = new ArrayList<String>();
        emissionStandards.add("国四");
        emissionStandards.add("国五");
        emissionStandards.add("国六");

        // Three emission standards fit in a single grid row.
        emissionAdapter = new CarListSXAdapter(this, emissionStandards);
        //设置布局管理器
        rv_bz.setLayoutManager(new GridLayoutManager(this, 3));
        //设置adapter
        rv_bz.setAdapter(emissionAdapter);
        rv_bz.setHasFixedSize(true);
        rv_bz.setNestedScrollingEnabled(false);

        emissionAdapter.setType(0);
        emissionAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (Utils.isFastClick(pos)) return;
                emissionAdapter.setType(pos);

            }

            @Override
            public void onItemClick(int pos, CarListItem.DataBean.BrandsBean rowsBean) {

            }
        });


    }


    @Override
    public void onClick(View view) {
        // Keyed on the view id, so a quick second tap on the same control is dropped before the
        // switch runs.
        if (Utils.isFastClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.ll_qb:
                iv_qb.setVisibility(View.VISIBLE);
                iv_jg.setVisibility(View.GONE);
                iv_jl.setVisibility(View.GONE);
                // In "look" mode the list came in with the Intent and is never fetched, so this
                // only shows the original rows again, replacing any sorted result from
                // getSortedVehicles.
                if ("look".equals(type)) {
                    adapter.setList(list);
                } else {
                    // pageNum goes back to 1 and list is emptied before the request, so page 1
                    // replaces the rows instead of being appended after them; the adapter keeps
                    // showing the sorted rows until that page arrives and setList(list) switches
                    // back.
                    pageNum = 1;
                    list.clear();
                    getVehiclePage("{}");

                }
                break;
            case R.id.ll_distance:
                iv_qb.setVisibility(View.GONE);
                iv_jg.setVisibility(View.GONE);
                iv_jl.setVisibility(View.VISIBLE);
                // The body carries only brandId and distanceSort; for example the first tap with
                // brandId 7 sends brandId 7 and distanceSort 0.
                Map<String, Integer> distanceMap = new HashMap<>();
                distanceMap.put("brandId", brandId);
                distanceMap.put("distanceSort", distanceSort);
                String distanceJson = new Gson().toJson(distanceMap);
                getSortedVehicles(distanceJson);
                // The toggle runs after the request is built, so the first tap sends 0, the second
                // -1, the third 0 again; the distance and price values alternate independently.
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
                // Same shape as the distance sort, with priceSort as the key and its own 0/-1
                // toggle.
                Map<String, Integer> priceMap = new HashMap<>();
                priceMap.put("brandId", brandId);
                priceMap.put("priceSort", priceSort);
                String priceJson = new Gson().toJson(priceMap);
                getSortedVehicles(priceJson);
                if (priceSort == -1) {
                    priceSort = 0;
                } else {
                    priceSort = -1;
                }

                break;
            case R.id.tv_reset:
                // Clears the brand label and all ten filter choices without closing the drawer.
                emptySelect();
                break;
            case R.id.iv_close2:
                // Closing and opening the drawer both reset the label, so a brand name set by
                // Event is overwritten on the next open or close.
                tv_Select.setText("选择品牌");
                dl_show.closeDrawer(Gravity.RIGHT); // 关闭侧边栏
                break;
            case R.id.ll_sx:
                dl_show.openDrawer(Gravity.RIGHT); // 打开侧边栏
                tv_Select.setText("选择品牌");

                break;
            case R.id.tv_Select:
                // The chosen brand does not return through a result here; it arrives later as a
                // "SelectBrand" event handled in Event.
                openActivity(SelectBrandActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Passes -1 to every filter adapter, a position outside every list's range, in place of the 0
     * chosen at start-up.
     */
    private void emptySelect() {
        tv_Select.setText("选择品牌");
        emissionAdapter.setType(-1);
        priceAdapter.setType(-1);
        regionAdapter.setType(-1);
        vehicleTypeAdapter.setType(-1);
        originAdapter.setType(-1);
        countryAdapter.setType(-1);
        stockAgeAdapter.setType(-1);
        energyAdapter.setType(-1);
        exteriorColorAdapter.setType(-1);
        interiorColorAdapter.setType(-1);

    }


    // 车辆列表
    private void getVehiclePage(String json) {
        // Page size is fixed at 10, so the third call sends ?pageNum=3&pageSize=10 while the JSON
        // body stays as given.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST + "?pageNum=" + pageNum + "&pageSize=10", json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the main thread, so every view update is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure path also ends the loading state; pageNum is untouched, so
                        // the next load-more retries the same page.
                        rv_craShow.refreshComplete();   //停止显示箭头刷新动画
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarListActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before posting, and only the resulting
                // string is handed to the UI runnable.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next load-more is let through only once this page has come back.
                        rv_craShow.refreshComplete();   //停止显示箭头刷新动画
                        // JSONUtil.isStatus decides success; otherwise the server's message from
                        // JSONUtil.getMessage is shown as a toast.
                        if (JSONUtil.isStatus(result)) {
                            VehicleItem item = TTSGson.buildGson().fromJson(result, VehicleItem.class);
                            // An empty page shows the no-more-data toast and leaves pageNum as it
                            // was, so a further pull asks for the same page again.
                            if (item.getRows().size() > 0) {
                                // list can be null here when the Intent's item returned null rows,
                                // so it is created before appending.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                // Rows are appended, so rows from the Intent stay at the head and
                                // each page follows in request order.
                                list.addAll(item.getRows());
                                adapter.setList(list);
                                // Advancing only after a non-empty page keeps pageNum pointing at
                                // the first page not yet received.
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
    private void getSortedVehicles(String json) {
        // Unlike getVehiclePage, no page parameters are added, so the sorted request carries only
        // brandId and the sort key in its body.
        OkHttpUtil.doPost(this, UrlUtil.GET_VEHICLELIST, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No refreshComplete here, since a sort request is started by a tab tap
                        // rather than by load-more.
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(CarListActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in getVehiclePage, the body is read on the callback thread and only the
                // string crosses to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            VehicleItem item = TTSGson.buildGson().fromJson(result, VehicleItem.class);
                            // The whole sorted result replaces sortedList; nothing from earlier
                            // sorts or from list is kept.
                            sortedList = item.getRows();
                            adapter.setList(sortedList);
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
        // The isRegistered check below lets unregister run only when registration actually
        // happened.
        super.onDestroy();

        //反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode lets the handler set text directly, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only the "SelectBrand" code is handled; any other code falls through and changes
        // nothing.
        switch (event.getCode()) {
            case "SelectBrand":
                // The event's name becomes the label until the drawer is next opened, closed or
                // reset, which each write the default text back.
                tv_Select.setText(event.getName());
                break;

        }
    }

}
