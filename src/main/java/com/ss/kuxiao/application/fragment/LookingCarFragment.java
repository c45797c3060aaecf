/*
 * Shows a hot-brand grid above an alphabetical car-brand list that has sticky letter headers and a
 * letter side bar. onCreateView inflates the layout, and initView wires the views and starts two
 * GET requests. getHot fills the grid. getBrands parses the brand list, and showCar builds the
 * list adapter, fills the letters map and caches every brand locally. The side bar scrolls through
 * the letters map, and header slides look it up in reverse to highlight a letter. Tapping a listed
 * brand posts for its vehicles and opens CarListActivity; tapping a hot brand opens a web page.
 */
package com.ss.kuxiao.application.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.activity.CarListActivity;
import com.ss.kuxiao.application.activity.MessageActivity;
import com.ss.kuxiao.application.activity.SearchActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.adapter.CityListWithHeadersAdapter;
import com.ss.kuxiao.application.adapter.DividerDecoration;
import com.ss.kuxiao.application.adapter.FirstMenuAdapter;
import com.ss.kuxiao.application.db.DatabaseHelper;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CarHotItem;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.MyGridView;
import com.ss.kuxiao.application.view.QuickSideBarView;
import com.ss.kuxiao.application.view.StickyRecyclerHeadersDecoration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;

public class LookingCarFragment extends BaseFragment implements
        OnQuickSideBarTouchListener, StickyRecyclerHeadersDecoration.HeaderListener,
        CityListWithHeadersAdapter.CarItemClickListener, View.OnClickListener {

    private View view;
    private MyGridView myGridView;
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    private RecyclerView recyclerView;
    /**
     * Maps each brand initial to the index in dataBeans of the first group with that initial.
     * showCar fills it, onLetterChanged reads it forward, and slide searches it in reverse.
     */
    private HashMap<String, Integer> letters = new HashMap<>();
    private FirstMenuAdapter adapter;
    /**
     * The grid's click listener reads this field at click time, so it sees the rows that getHot
     * assigned, not the empty list made in initView.
     */
    private List<CarHotItem.RowsBean> list;
    // 车列表实体类
    private CarListItem item;
    private LinearLayout ll_search;
    // 顶部消息
    private GifImageView gv_msg;
    private ImageView iv_msg;

    public static LookingCarFragment newInstance() {
        return new LookingCarFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_looking_car, container, false);
        initView();
        return view;
    }
    private void initView() {
        myGridView = view.findViewById(R.id.myGridView);
        recyclerView = view.findViewById(R.id.recyclerView);
        quickSideBarView = view.findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = view.findViewById(R.id.quickSideBarTipsView);
        ll_search = view.findViewById(R.id.ll_search);
        // 消息
        gv_msg = view.findViewById(R.id.gv_msg);
        iv_msg = view.findViewById(R.id.iv_msg);
        gv_msg.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        // 搜索
        ll_search.setOnClickListener(this);
        // Both requests start before list and adapter are created. This works because the
        // callbacks apply their results in Runnables posted with runOnUiThread from the OkHttp
        // callback thread, and those run only after initView has returned.
        getHot();
        getBrands();
        list = new ArrayList<>();
        adapter = new FirstMenuAdapter(getActivity(), list);
        adapter.setType(1);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                String name = null;
                try {
                    // The brand name is UTF-8 URL-encoded so spaces or '&' in it cannot break the
                    // query string. UTF-8 is always supported, so the catch branch is not expected
                    // to run.
                    name = URLEncoder.encode(list.get(position).getBrandName(), "utf-8");
                    bundle.putString("url", UrlUtil.H5_PPLIST + "?brandId=" + list.get(position).getBrandId()
                            + "&brandName=" + name);
                    openActivity(WebViewActivity.class, bundle);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        quickSideBarView.setOnQuickSideBarTouchListener(this);



        // Must stay a LinearLayoutManager, because onLetterChanged casts the layout manager to
        // that type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The same failure handling is used in all three requests: after a network error the progress
     * dialog is closed and a timeout toast is shown, unless the fragment has already lost its
     * activity.
     */
    private void getBrands() {
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_BRANDS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O, so the body is read here on the callback thread
                // rather than inside the UI Runnable.
                final String result = response.body().string();
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a success status the JSON becomes the item field and the list is
                        // drawn. Otherwise the progress dialog is closed and the server's message
                        // is toasted.
                        if (JSONUtil.isStatus(result)){
                            item = TTSGson.buildGson().fromJson(result, CarListItem.class);
                            showCar();
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call makes a new CityListWithHeadersAdapter, sets it on the RecyclerView, and adds a
     * sticky-header decoration and a divider decoration. The side bar letters and the letters map
     * are rebuilt from item at the same time.
     */
    private void showCar() {
        CityListWithHeadersAdapter adapter = new CityListWithHeadersAdapter();
        adapter.setListener(this);
        List<String> letterList = new ArrayList<>();
        int position = 0;

        List<CarListItem.DataBean> data = item.getData();

        List<CarListItem.DataBean> dataBeans = new ArrayList<>();
        List<CarListItem.DataBean.BrandsBean> brandList = new ArrayList<>();
        letters.clear();
        // position counts groups, not brands. For groups with initials A, A, B the map becomes
        // {A:0, B:2} and letterList becomes [A, B]. The containsKey check keeps only the first
        // index per letter, and the side bar order follows the server order.
        for (CarListItem.DataBean bean : data) {
            String brandInitials = bean.getBrandInitials();
            // The letters map is a field, cleared above, so a recreated view fills it again.
            if (!letters.containsKey(brandInitials)){
                letters.put(brandInitials, position);
                letterList.add(brandInitials);
            }
            dataBeans.add(bean);

            // Every group's brands are flattened into one list so they can be cached in a single
            // insert.
            for (CarListItem.DataBean.BrandsBean brandsBean : bean.getBrands()) {
                brandList.add(brandsBean);
            }
            position++;
        }
        // 把车品牌数据缓存到本地
        DatabaseHelper.getInstance(getActivity()).insertBrands(brandList);
        quickSideBarView.setLetters(letterList);
        adapter.addAll(dataBeans);
        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        headersDecor.setListener(this);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
    }

    /**
     * brandId is final because the UI Runnable passes it on to CarListActivity. It goes there
     * together with the parsed VehicleItem and the type "look".
     */
    private void getVehicleList(final int brandId) {
        // The request body is the JSON object {"brandId": n}.
        Map<String, Integer> map = new HashMap<>();
        map.put("brandId", brandId);
        String json = new Gson().toJson(map);
        OkHttpUtil.doPost(getActivity(), UrlUtil.GET_VEHICLELIST, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null){
                    response.close();
                    return;
                }
                // Here the activity is checked before the body is read, so a detached fragment
                // never reads the response body; it only closes it.
                final String result = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A detail page opens only on a success status. Otherwise the progress
                        // dialog is closed and the server message is shown.
                        if (JSONUtil.isStatus(result)){
                            VehicleItem item = TTSGson.buildGson().fromJson(result, VehicleItem.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("brandId", brandId);
                            bundle.putString("type", "look");
                            bundle.putSerializable("item", item);
                            openActivity(CarListActivity.class, bundle);
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    private void getHot() {
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_HOT, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The grid adapter gets the rows through setList, and the list field is
                        // replaced too, so grid clicks index into the same rows that are shown.
                        if (JSONUtil.isStatus(result)){
                            CarHotItem item = TTSGson.buildGson().fromJson(result, CarHotItem.class);
                            list = item.getRows();
                            adapter.setList(list);
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // A letter without an entry in the map is ignored, so touching it does not move the list.
        if (letters.containsKey(letter)) {

            //滑动到指定位置
            int mCurrentIndex = letters.get(letter);
            recyclerView.scrollToPosition(mCurrentIndex);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // scrollToPosition alone only makes the row visible. The offset call then puts the
            // first group for that letter at the top edge.
            mLayoutManager.scrollToPositionWithOffset(mCurrentIndex, 0);

        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
    }

    /**
     * Reverse lookup from a header position to its letter. Values in the map are distinct
     * positions, so at most one key matches. With {A:0, B:2}, slide(2) gives "B" and slide(1)
     * leaves letter null, which is still passed to setColor.
     */
    @Override
    public void slide(int position) {
        String letter = null;
        for (String key : letters.keySet()) {
            if (letters.get(key).equals(position)){
                letter = key;
            }
        }
        LogUtil.showLog(letter);
        quickSideBarView.setColor(letter);
    }

    @Override
    public void onItemClick(int position, CarListItem.DataBean.BrandsBean brandsBean) {
        LogUtil.showLog(brandsBean.getBrandName());
        getVehicleList(brandsBean.getBrandId());
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick flags for the same view id are dropped, so a double tap does not
        // open the screen twice.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()){
            // Both message views, the animated and the static one, open the same screen.
            case R.id.gv_msg:
            case R.id.iv_msg:
                openActivity(MessageActivity.class);
                break;
            case R.id.ll_search:
                // 搜索结果
                openActivity(SearchActivity.class);
                break;
            default:
                break;
        }
    }

}
