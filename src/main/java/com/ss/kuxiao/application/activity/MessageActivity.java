/*
 * Shows a three-tab message centre over one RecyclerView, where the adapter is pointed at a
 * different list of groups for each tab. Each onResume fetches UrlUtil.GET_READSTATUS.
 * getReadstatus then sorts the returned items by newsType into orderGroups (1), carGroups (2) and
 * systemGroups (3) and shows the order groups. A tab click calls clear to reset the styling of all
 * tabs, highlights the tapped tab and swaps the adapter's list. Tapping a group passes its first
 * item's newsType, subType and count to MessageDetailsActivity.
 */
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
     * Each entry is one group of items, and a group is added only when it holds at least one item,
     * so get(0) in the item click finds an element for any group built here. The three lists are
     * created once in initView and refilled in place, so the adapter can keep holding the same
     * objects.
     */
    private List<List<NewsNumItem.DataBean>> orderGroups;
    private List<List<NewsNumItem.DataBean>> carGroups;
    private List<List<NewsNumItem.DataBean>> systemGroups;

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
        // The lists must exist before the adapter is built, because the adapter starts on
        // orderGroups, the tab that onResume highlights.
        orderGroups = new ArrayList<>();
        carGroups = new ArrayList<>();
        systemGroups = new ArrayList<>();
        adapter = new MessageAdapter(this, orderGroups);
        rv_message.setAdapter(adapter);
        adapter.setListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(List<NewsNumItem.DataBean> rowsBean) {
                // Only the first item of the group is read, so a mixed group such as order items
                // with subType 2 and 3 sends whichever subType came first in the response.
                Bundle bundle = new Bundle();
                bundle.putInt("newsType", rowsBean.get(0).getNewsType());
                bundle.putInt("subType", rowsBean.get(0).getSubType());
                bundle.putInt("count", rowsBean.get(0).getCount());
                openActivity(MessageDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous, so clear and the order-tab highlight below run before the
        // response arrives. The response then sets the adapter to orderGroups, which matches that
        // highlight.
        getReadstatus();
        clear();
        tv_order.setTextSize(15);
        tv_order.getPaint().setFakeBoldText(true);
        v_order.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
    }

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
                // The body is read on the OkHttp callback thread, and only the list and view
                // changes are moved to the UI thread.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // Emptying the groups before refilling keeps repeated onResume calls
                            // from stacking duplicate groups.
                            orderGroups.clear();
                            carGroups.clear();
                            systemGroups.clear();
                            NewsNumItem newsNumItem = TTSGson.buildGson().fromJson(result, NewsNumItem.class);
                            List<NewsNumItem.DataBean> orderSubType1 = new ArrayList<>();
                            List<NewsNumItem.DataBean> orderOtherSubTypes = new ArrayList<>();
                            List<NewsNumItem.DataBean> carSubType1 = new ArrayList<>();
                            List<NewsNumItem.DataBean> carOtherSubTypes = new ArrayList<>();
                            List<NewsNumItem.DataBean> systemNews = new ArrayList<>();
                            // Example: items (type 1, sub 1), (type 1, sub 3), (type 2, sub 2) and
                            // (type 3, sub 1) give orderGroups [[a],[b]], carGroups [[c]] and
                            // systemGroups [[d]]. Any subType other than 1 shares one "other"
                            // group, and system items ignore subType.
                            for (int i = 0; i < newsNumItem.getData().size(); i++) {
                                if (newsNumItem.getData().get(i).getNewsType() == 1) {
                                    if (newsNumItem.getData().get(i).getSubType() == 1) {
                                        orderSubType1.add(newsNumItem.getData().get(i));
                                    } else {
                                        orderOtherSubTypes.add(newsNumItem.getData().get(i));
                                    }
                                }
                                if (newsNumItem.getData().get(i).getNewsType() == 2) {
                                    if (newsNumItem.getData().get(i).getSubType() == 1) {
                                        carSubType1.add(newsNumItem.getData().get(i));
                                    } else {
                                        carOtherSubTypes.add(newsNumItem.getData().get(i));
                                    }
                                }
                                // Items whose newsType is not 1, 2 or 3 pass all three checks and
                                // are left out of every group.
                                if (newsNumItem.getData().get(i).getNewsType() == 3) {
                                    systemNews.add(newsNumItem.getData().get(i));
                                }
                            }
                            // Subtype-1 groups are added before the "other" groups, so they appear
                            // first in each tab.
                            if (orderSubType1.size() > 0) {
                                orderGroups.add(orderSubType1);
                            }
                            if (orderOtherSubTypes.size() > 0) {
                                orderGroups.add(orderOtherSubTypes);
                            }

                            if (carSubType1.size() > 0) {
                                carGroups.add(carSubType1);
                            }
                            if (carOtherSubTypes.size() > 0) {
                                carGroups.add(carOtherSubTypes);
                            }

                            if (systemNews.size() > 0) {
                                systemGroups.add(systemNews);
                            }
                            // After a refresh the list always shows the order groups, whichever
                            // tab is highlighted at that moment.
                            adapter.setItemList(orderGroups);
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
        // When Utils.isFastClick reports a repeat tap on the same view id, the method returns
        // early and the current tab and list stay as they are.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_car:
                // Each branch resets all tabs first, so only the tapped tab ends up at 15sp, bold
                // and with the message_bot_bg underline.
                clear();
                tv_car.setTextSize(15);
                tv_car.getPaint().setFakeBoldText(true);
                v_car.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(carGroups);
                break;
            case R.id.ll_order:
                clear();
                tv_order.setTextSize(15);
                tv_order.getPaint().setFakeBoldText(true);
                v_order.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(orderGroups);
                break;
            case R.id.ll_system:
                clear();
                tv_system.setTextSize(15);
                tv_system.getPaint().setFakeBoldText(true);
                v_system.setBackground(getResources().getDrawable(R.drawable.message_bot_bg));
                adapter.setItemList(systemGroups);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every tab back to the unselected look: 14sp, not bold, and the message_bot_bg2
     * background on its indicator view.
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
