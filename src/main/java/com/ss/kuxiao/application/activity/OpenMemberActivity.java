/*
 * Shows the membership purchase screen: a row of membership cards, the rights of the chosen tier
 * in a grid, and a dialog that leads to the rights detail. initView installs empty lists in both
 * adapters, scrolls to the card for memberType and starts two independent GETs. getVipListId fills
 * the rights grid and getVipList fills the cards and the price text. Each replaces its list field
 * on the UI thread, so the two can finish in either order. The apply button opens a popup whose
 * "look" button passes the first loaded right to MemberQyActivity.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.MemberAdapter;
import com.ss.kuxiao.application.adapter.MemberMenuAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.Vip;
import com.ss.kuxiao.application.item.VipItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.StringUtil;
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
 * Description : 开通VIP会员
 */
public class OpenMemberActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_member;
    /**
     * Replaced by the server's rows in getVipList; the adapter is given each new list through
     * setItemList.
     */
    private List<VipItem.DataBean.RowsBean> list;
    private MemberAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * The tier as BaseActivity.showPopwindow sends it: 0 普通, 1 黄金, 2 超级. The -1 is overwritten
     * in initView by the intent extra. A missing extra gives 0.
     */
    private int memberType = -1;
    //一级规则list集合
    private List<Vip.DataBean.VipInterestsBean> beanList;
    //一级适配器
    private MemberMenuAdapter firstMenuAdapter;
    private MyGridView myGridView;
    private LinearLayout ll_apply;
    private TextView tv_num, tv_show;

    @Override
    protected void initView() {
        setTitle("开通会员");
        setBack();
        setWindowTranslucentFlags();
        memberType = getIntent().getIntExtra("memberType", 0);
        rv_member = findViewById(R.id.rv_member);
        tv_show = findViewById(R.id.tv_show);
        myGridView = findViewById(R.id.myGridView);
        tv_num = findViewById(R.id.tv_num);
        ll_apply = findViewById(R.id.ll_apply);
        ll_apply.setOnClickListener(this);
        StringUtil.setTextViewStyles(tv_show);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_member);
        // Horizontal scrolling is disabled, so the user cannot swipe between cards; the visible
        // card is set only by the scrollToPositionWithOffset calls below.
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_member.setLayoutManager(manager);
        // The adapters start with empty lists so the views can be attached before any response
        // arrives.
        list = new ArrayList<>();
        adapter = new MemberAdapter(list, this);
        rv_member.setAdapter(adapter);

        beanList = new ArrayList<>();
        firstMenuAdapter = new MemberMenuAdapter(OpenMemberActivity.this, beanList);
        myGridView.setAdapter(firstMenuAdapter);
        // memberType selects the starting card (index 3, 4 or 5, offset 40 px), the grid column
        // count and which rights list to load. Types 1 and 2 both load rights id 2. Any other
        // value skips all of this, so no rights list is requested and the grid keeps its
        // layout-defined columns.
        switch (memberType) {
            case 0:
                manager.scrollToPositionWithOffset(3, 40);
                myGridView.setNumColumns(3);
                getVipListId(1);
                break;
            case 1:
                manager.scrollToPositionWithOffset(4, 40);
                myGridView.setNumColumns(4);
                getVipListId(2);
                break;
            case 2:
                manager.scrollToPositionWithOffset(5, 40);
                myGridView.setNumColumns(4);
                getVipListId(2);
                break;
        }
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Unlike getVipListId, this request runs for every memberType.
        getVipList();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_open_member;
    }

    @Override
    public void onClick(View v) {
        // Utils.isFastClick, keyed by the view id, can drop a repeated tap.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_apply:
                //弹框
                showPopwindow();
                break;
        }
    }

    private void showPopwindow() {
        // Inflating with a null root means the popup's size comes only from the PopupWindow
        // constructor: full width and content height.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop2, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // With focus on and no background drawable, dismissal here is driven by the close button
        // or the look button.
        popupWindow.setBackgroundDrawable(null);
        ImageView iv_show = contentView.findViewById(R.id.iv_show);
        // For any memberType other than 0 to 2, the image from the pop2 layout is kept.
        switch (memberType) {
            case 0:
                iv_show.setImageResource(R.mipmap.img_sj_pt2);
                break;
            case 1:
                iv_show.setImageResource(R.mipmap.img_sj_hj2);
                break;
            case 2:
                iv_show.setImageResource(R.mipmap.img_sj_cj2);
                break;
        }
        popupWindow.setAnimationStyle(R.style.popwindowAnimStyle);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // Dims the activity window to 0.6 while the popup shows; the dismiss listener restores it
        // to 1.0 whatever closed the popup.
        darkenBackground(0.6f);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        ImageView iv_look = contentView.findViewById(R.id.iv_look);
        iv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                Bundle bundle = new Bundle();
                // MemberQyActivity numbers the tiers 1..3, and shows one right: the tier's first.
                bundle.putInt("memberType", memberType + 1);
                // Reads the current beanList field, so it needs getVipListId to have returned at
                // least one right. Until then the field is the empty list from initView, and
                // get(0) on an empty list throws IndexOutOfBoundsException.
                bundle.putSerializable("bean", beanList.get(0));
                openActivity(MemberQyActivity.class, bundle);
                popupWindow.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }
    /**
     * 获取开通会员费用对象列表
     */
    private void getVipList() {
        // Loads the price cards; on success the card row and the price label are refreshed
        // together.
        OkHttpUtil.doGet(this, UrlUtil.GET_VIPLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(OpenMemberActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            VipItem vipItem = TTSGson.buildGson().fromJson(result, VipItem.class);
                            // The field is replaced, not filled in place, so adapter holds the new
                            // list only after setItemList.
                            list = vipItem.getData().getRows();
                            adapter.setItemList(list);
                            // The price shown is the first row's, e.g. a price of 98 reads
                            // "超值价98元/年"; this needs at least one row.
                            tv_num.setText("超值价" + list.get(0).getPrice() + "元/年");
                        } else {
                            DialogUtil.getInstance().showToast(OpenMemberActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the rights of the tier with this id, which is appended directly to the GET_VIPID path;
     * initView passes 1 for memberType 0 and 2 for types 1 and 2.
     */
    private void getVipListId(int id) {
        OkHttpUtil.doGet(this, UrlUtil.GET_VIPID + id, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(OpenMemberActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Here the progress dialog is closed on the callback thread before the body is
                // read, unlike onFailure, which closes it on the UI thread.
                OkHttpUtil.closePd();
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(str)) {
                            Vip vip = TTSGson.buildGson().fromJson(str, Vip.class);
                            // The field is replaced, not filled in place, so later popup clicks
                            // read the new list; firstMenuAdapter gets the same list object.
                            beanList = vip.getData().getVipInterests();
                            firstMenuAdapter.setList(beanList);
                        } else {
                            DialogUtil.getInstance().showToast(OpenMemberActivity.this, JSONUtil.getMessage(str));
                        }
                    }
                });
            }
        });
    }

}
