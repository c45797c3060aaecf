package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.MessageAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.NewsNumItem;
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

/**
 * Message centre with three tabs (order, car, system); each tab's list holds groups of NewsNumItem
 * entries, one group per sub type, and the adapter shows one group per row.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private View v_order;
    private View v_car;
    private View v_system;
    private TextView tv_order;
    private TextView tv_car;
    private TextView tv_system;
    private LinearLayout ll_order;
    private LinearLayout ll_car;
    private LinearLayout ll_system;
    private RecyclerView rv_message;
    private MessageAdapter adapter;
    /**
     * Order tab groups: sub type 1 first, then all other sub types of news type 1. The adapter is
     * built on this list, so it is the tab shown first.
     */
    private List<List<NewsNumItem.DataBean>> list;
    /**
     * Car tab groups for news type 2, split the same way as the order tab.
     */
    private List<List<NewsNumItem.DataBean>> list2;
    /**
     * System tab: at most one group holding every news type 3 entry regardless of sub type.
     */
    private List<List<NewsNumItem.DataBean>> list3;

    @Override
    protected int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("消息中心");
        setWindowTranslucentFlags();
        v_order = findViewById(R.id.v_order);
        v_car = findViewById(R.id.v_car);
        v_system = findViewById(R.id.v_system);
        tv_order = findViewById(R.id.tv_order);
        tv_car = findViewById(R.id.tv_car);
        tv_system = findViewById(R.id.tv_system);
        ll_order = findViewById(R.id.ll_order);
        ll_car = findViewById(R.id.ll_car);
        ll_system = findViewById(R.id.ll_system);
        rv_message = findViewById(R.id.rv_message);
        ll_system.setOnClickListener(this);
        ll_car.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        // The adapter gets the same list instance that getReadstatus clears and refills, so the
        // refill only shows once setItemList is called.
        adapter = new MessageAdapter(this, list);
        rv_message.setAdapter(adapter);
        adapter.setListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(List<NewsNumItem.DataBean> rowsBean) {
                Bundle bundle = new Bundle();
                // Only the first entry of a group is read; a group is only added when it is
                // non-empty, so index 0 exists.
                bundle.putInt("newsType", rowsBean.get(0).getNewsType());
                bundle.putInt("subType", rowsBean.get(0).getSubType());
                bundle.putInt("count", rowsBean.get(0).getCount());
                openActivity(MessageDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * Refetches counts and resets the highlight to the order tab on every return, so a visit to
     * the details screen, which may mark news as read, is reflected here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getReadstatus();
        // clear resets all three tabs to the unselected style before the order tab is restyled.
        clear();
        tv_order.setTextSize(15);
        tv_order.getPaint().setFakeBoldText(true);
        v_order.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
    }

    /**
     * Loads per-type news entries and rebuilds all three tab lists; the adapter always switches
     * back to the order list afterwards, matching the tab selected in onResume.
     */
    private void getReadstatus() {
        OkHttpUtil.doGet(MessageActivity.this, UrlUtil.GET_READSTATUS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();//关闭加载框
                        DialogUtil.getInstance().showToast(MessageActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();//关闭加载框
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // Clearing first keeps repeated onResume calls from appending
                            // duplicate groups.
                            list.clear();
                            list2.clear();
                            list3.clear();
                            NewsNumItem newsNumItem = TTSGson.buildGson().fromJson(result, NewsNumItem.class);
                            List<NewsNumItem.DataBean> mlist1 = new ArrayList<>();
                            List<NewsNumItem.DataBean> mlist2 = new ArrayList<>();
                            List<NewsNumItem.DataBean> mlist3 = new ArrayList<>();
                            List<NewsNumItem.DataBean> mlist4 = new ArrayList<>();
                            List<NewsNumItem.DataBean> mlist5 = new ArrayList<>();
                            for (int i = 0; i < newsNumItem.getData().size(); i++) {
                                // Entries whose news type is not 1, 2 or 3 fall into no group and
                                // are dropped.
                                if (newsNumItem.getData().get(i).getNewsType() == 1) {
                                    if (newsNumItem.getData().get(i).getSubType() == 1) {
                                        mlist1.add(newsNumItem.getData().get(i));
                                    } else {
                                        mlist2.add(newsNumItem.getData().get(i));
                                    }
                                }
                                if (newsNumItem.getData().get(i).getNewsType() == 2) {
                                    if (newsNumItem.getData().get(i).getSubType() == 1) {
                                        mlist3.add(newsNumItem.getData().get(i));
                                    } else {
                                        mlist4.add(newsNumItem.getData().get(i));
                                    }
                                }
                                if (newsNumItem.getData().get(i).getNewsType() == 3) {
                                    mlist5.add(newsNumItem.getData().get(i));
                                }
                            }
                            // Empty groups are skipped so every row passed to the adapter has at
                            // least one entry.
                            if (mlist1.size() > 0) {
                                list.add(mlist1);
                            }
                            if (mlist2.size() > 0) {
                                list.add(mlist2);
                            }

                            if (mlist3.size() > 0) {
                                list2.add(mlist3);
                            }
                            if (mlist4.size() > 0) {
                                list2.add(mlist4);
                            }

                            if (mlist5.size() > 0) {
                                list3.add(mlist5);
                            }
                            adapter.setItemList(list);
                        } else {
                            OkHttpUtil.closePd();//关闭加载框
                            DialogUtil.getInstance().showToast(MessageActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same tab within the short window are ignored.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_car:
                clear();
                tv_car.setTextSize(15);
                tv_car.getPaint().setFakeBoldText(true);
                v_car.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(list2);
                break;
            case R.id.ll_order:
                clear();
                tv_order.setTextSize(15);
                tv_order.getPaint().setFakeBoldText(true);
                v_order.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(list);
                break;
            case R.id.ll_system:
                clear();
                tv_system.setTextSize(15);
                tv_system.getPaint().setFakeBoldText(true);
                v_system.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(list3);
                break;
            default:
                break;
        }
    }

    /**
     * Puts all three tabs in the unselected style (14sp, normal weight, bg2 underline); callers
     * then restyle one tab as selected at 15sp bold.
     */
    private void clear() {
        tv_order.setTextSize(14);
        tv_car.setTextSize(14);
        tv_system.setTextSize(14);
        tv_order.getPaint().setFakeBoldText(false);
        tv_system.getPaint().setFakeBoldText(false);
        tv_car.getPaint().setFakeBoldText(false);
        v_order.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_car.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_system.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
    }
}
