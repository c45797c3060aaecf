package com.ss.kuxiao.application.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CarShow2Adapter;
import com.ss.kuxiao.application.util.Utils;

/*
 车辆管理
 */
public class CarOutActivity extends BaseActivity {

    private RecyclerView rv_craShow;
    private  CarShow2Adapter adapter;
    @Override
    protected void initView() {
        // The adapter is built without a data list and the click handler ignores the position, so
        // every row opens the same detail screen.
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
                // The position is passed as the debounce key, so a quick tap on another row may
                // still go through.
                if (Utils.isFastClick(pos)) {
                    return;
                }
                openActivity(CarDetailsActivity.class);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_car_out;
    }
}
