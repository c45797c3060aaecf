/*
 * Builds the home tab in onCreateView: a grid of app menu entries, a vertical list of vehicles,
 * and a one-off read of the last known location. Both lists are filled by OkHttpUtil requests
 * whose callbacks run off the main thread. Each callback reads the body there, then posts the UI
 * work with runOnUiThread and skips it when the fragment has lost its activity. menus is replaced
 * by a new list on each load, while list is one object shared with the vehicle adapter and
 * refilled in place.
 */
package com.ss.kuxiao.application.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.activity.AddStaffActivity;
import com.ss.kuxiao.application.activity.AuthenticationActivity;
import com.ss.kuxiao.application.activity.CarDetailsActivity;
import com.ss.kuxiao.application.activity.CarListActivity;
import com.ss.kuxiao.application.activity.CarOutActivity;
import com.ss.kuxiao.application.activity.ContractActivity;
import com.ss.kuxiao.application.activity.DCActivity;
import com.ss.kuxiao.application.activity.DistributionActivity;
import com.ss.kuxiao.application.activity.FinancingActivity;
import com.ss.kuxiao.application.activity.HistoryActivity;
import com.ss.kuxiao.application.activity.InsuranceActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.activity.MemberActivity;
import com.ss.kuxiao.application.activity.MyCollectActivity;
import com.ss.kuxiao.application.activity.PurchaseActivity;
import com.ss.kuxiao.application.adapter.AppMenuAdapter;
import com.ss.kuxiao.application.adapter.CarShow3Adapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.ListAppItem;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 首页: the app menu (GET_LISTAPPICON), the vehicles on offer (GET_VEHICLELIST) and the device
 * location that the H5 pages read.
 */
public class HomepageFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private AppMenuAdapter menuAdapter;
    /**
     * getAppIcon swaps this for a new list. The grid's click listener reads this field, not the
     * adapter, so the field and the adapter must be given the same list together.
     */
    private List<ListAppItem.DataBean> menus = new ArrayList<>();
    private CarShow3Adapter adapter;
    /**
     * Handed once to CarShow3Adapter and its click listener, then only cleared and refilled, so
     * positions from the adapter index the same rows.
     */
    private List<VehicleItem.RowsBean> list = new ArrayList<>();

    public static HomepageFragment newInstance() {
        return new HomepageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homepage, container, false);
        MyGridView gv_menu = view.findViewById(R.id.gv_menu);
        menuAdapter = new AppMenuAdapter(getActivity(), menus);
        gv_menu.setAdapter(menuAdapter);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Looks the name up in the current menus field and passes it to openMenu.
                openMenu(menus.get(position).getIconName());
            }
        });
        RecyclerView rv_car = view.findViewById(R.id.rv_craShow);
        rv_car.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CarShow3Adapter(getActivity(), list);
        adapter.setType(4);
        adapter.setOnItemClicker(new CarShow3Adapter.OnItemClicker() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Passes the row object itself with putSerializable, plus type "home", to the
                // details screen.
                bundle.putSerializable("bean", list.get(position));
                bundle.putString("type", "home");
                openActivity(CarDetailsActivity.class, bundle);
            }
        });
        rv_car.setAdapter(adapter);
        view.findViewById(R.id.tv_look).setOnClickListener(this);
        ((MainActivity) getActivity()).checkPermission();
        // Runs right after checkPermission above, so it only stores a value if location access was
        // already granted by then.
        getLocationBaidu();
        // Both adapters are created above before either request starts, because the callbacks call
        // setList on them.
        getAppIcon();
        getVehicles();
        return view;
    }

    /**
     * Stores the device's last known position as "latitude,longitude" under "Location".
     */
    public void getLocationBaidu() {
        Context context = getActivity();
        // Because && binds tighter than ||, this returns when there is no activity or when neither
        // fine nor coarse location is granted. Either one of the two is enough to go on.
        if (context == null || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, and the first one with a cached fix wins: latitude
        // 31.23 and longitude 121.47 are stored as "31.23,121.47". When no provider has a fix,
        // nothing is written and any earlier value stays.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                SpUtil.getInstance().savaString("Location", location.getLatitude() + "," + location.getLongitude());
                return;
            }
        }
    }

    private void openMenu(String name) {
        // Matches the entry's name exactly. Thirteen names are known, and any other name does
        // nothing.
        switch (name) {
            case "我的融资": openActivity(FinancingActivity.class); break;
            case "保险": openActivity(InsuranceActivity.class); break;
            case "物流": openActivity(DistributionActivity.class); break;
            case "会员礼遇": openActivity(MemberActivity.class); break;
            case "浏览历史": openActivity(HistoryActivity.class); break;
            case "我的收藏": openActivity(MyCollectActivity.class); break;
            case "采购订单": openActivity(PurchaseActivity.class); break;
            case "车辆列表": openActivity(CarListActivity.class); break;
            case "数据中心": openActivity(DCActivity.class); break;
            case "车辆管理": openActivity(CarOutActivity.class); break;
            case "合同签署": openActivity(ContractActivity.class); break;
            case "认证中心": openActivity(AuthenticationActivity.class); break;
            case "添加员工": openActivity(AddStaffActivity.class); break;
        }
    }

    private void getAppIcon() {
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_LISTAPPICON, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's background thread, and only the parsing and UI
                // work move to the main thread.
                String result = response.body().string();
                // The fragment may have been detached while the request ran, and then the result
                // is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // Parses only the data part of the response into a new list and gives
                            // that list to the adapter, so the field and the adapter then share
                            // it.
                            menus = TTSGson.buildGson().fromJson(JSONUtil.getData(result), new TypeToken<List<ListAppItem.DataBean>>() {
                            }.getType());
                            menuAdapter.setList(menus);
                        } else {
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    private void getVehicles() {
        // Asks for the first page of ten vehicles, with an empty JSON object as the body.
        OkHttpUtil.doPost(getActivity(), UrlUtil.GET_VEHICLELIST + "?pageNum=1&pageSize=10", "{}", false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            list.clear();
                            // Unlike the menu load, the whole response is parsed as VehicleItem
                            // and its rows taken. Clearing first means a reload replaces the rows
                            // rather than appending to them.
                            list.addAll(TTSGson.buildGson().fromJson(result, VehicleItem.class).getRows());
                            adapter.setList(list);
                        } else {
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Used by both requests' failures: it calls OkHttpUtil.closePd and shows a network toast, or
     * does nothing once the fragment is detached.
     */
    private void onFail() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtil.closePd();
                DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops taps on a view id that Utils.isFastClick reports as too quick.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        // Only the look button is handled, and it defers to MainActivity.lookimg, so the fragment
        // must live in MainActivity, as the cast in onCreateView also requires.
        if (v.getId() == R.id.tv_look) {
            ((MainActivity) getActivity()).lookimg();
        }
    }
}
