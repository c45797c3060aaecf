/*
 * Shows the membership screen. It has a horizontal list of tier cards, three tier tabs and a grid
 * of the chosen tier's benefits. initView finds the views, styles the tab that matches memberType,
 * requests that tier's benefits and then requests the card rows. Each request replaces its list on
 * the UI thread and hands the new list to its adapter. Tapping a tab restyles the tabs, moves the
 * card list, reloads the grid and may show a button whose label decides which certification screen
 * opens. Tapping a benefit opens MemberQyActivity with the tier and that benefit.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.MemberAdapter;
import com.ss.kuxiao.application.adapter.MemberMenuAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.UserItem;
import com.ss.kuxiao.application.item.Vip;
import com.ss.kuxiao.application.item.VipItem;
import com.ss.kuxiao.application.util.DensityUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.ScreenUtils;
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
 * 我的----会员界面
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_cj, ll_hj, ll_pt, ll_show;
    private TextView tv_time, tv_time2, tv_time3, tv_me, tv_pt, tv_pt2, tv_hg, tv_hg2, tv_cj, tv_cj2, tv_name, tv_num, tv_open, tv_show;
    private View v_pt, v_hg, v_cj;
    private MemberAdapter adapter;
    private RecyclerView rv_member;
    /**
     * Card rows shown by adapter. getVipList replaces this whole list rather than adding to it.
     */
    private List<VipItem.DataBean.RowsBean> list;
    private PagerSnapHelper helper;
    /**
     * Pixel offset passed to every scrollToPositionWithOffset call, so the chosen card keeps the
     * same left inset. It is computed once in initView.
     */
    private int offset;
    private LinearLayoutManager manager;
    private ProgressBar progress_bar;
    private MyGridView myGridView;
    /**
     * Backing list for the benefit grid. The item click handler indexes into it, so it must stay
     * the same list the grid adapter was last given.
     */
    private List<Vip.DataBean.VipInterestsBean> beanList;
    private MemberMenuAdapter firstMenuAdapter;
    /**
     * Starts at 1 and is read in four places: the initial tab switch, the guards in onClick, the
     * visibility branches in onClick and the extras sent to MemberQyActivity.
     */
    private int memberType = 1;
    private UserItem userItem;


    @Override
    protected void initView() {
        setTitle("会员礼遇");
        setBack();
        setWindowTranslucentFlags();
        // The signed-in user is parsed from the JSON stored under the "user" preference. Its data
        // supplies the nickname and VIP expiry date shown below.
        userItem = TTSGson.buildGson().fromJson(SpUtil.getInstance().getString("user"), UserItem.class);

        tv_open = findViewById(R.id.tv_open);
        ll_show = findViewById(R.id.ll_show);
        tv_show = findViewById(R.id.tv_show);

        tv_time3 = findViewById(R.id.tv_time3);
        tv_time = findViewById(R.id.tv_time);
        tv_name = findViewById(R.id.tv_name);
        ll_cj = findViewById(R.id.ll_cj);
        ll_hj = findViewById(R.id.ll_hj);
        ll_pt = findViewById(R.id.ll_pt);
        rv_member = findViewById(R.id.rv_member);
        v_pt = findViewById(R.id.v_pt);
        v_hg = findViewById(R.id.v_hg);
        v_cj = findViewById(R.id.v_cj);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_me = findViewById(R.id.tv_me);

        tv_pt = findViewById(R.id.tv_pt);
        tv_pt2 = findViewById(R.id.tv_pt2);
        tv_hg = findViewById(R.id.tv_hg);
        tv_hg2 = findViewById(R.id.tv_hg2);
        tv_cj = findViewById(R.id.tv_cj);
        tv_cj2 = findViewById(R.id.tv_cj2);
        tv_num = findViewById(R.id.tv_num);
        progress_bar = findViewById(R.id.progress_bar);
        myGridView = findViewById(R.id.myGridView);

        // Half of the screen width left over after dip2px(320), which gives equal margins on both
        // sides of that span. For example, a 1080 px screen and a 960 px result give an offset of
        // 60.
        offset = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 320)) / 2;

        ll_show.setOnClickListener(this);
        ll_pt.setOnClickListener(this);
        ll_hj.setOnClickListener(this);
        ll_cj.setOnClickListener(this);

        tv_name.setText(userItem.getData().getNickName());
        tv_time3.setText(userItem.getData().getVipExpirationDate());

        // The snap helper settles the list on one card at a time.
        helper = new PagerSnapHelper();
        helper.attachToRecyclerView(rv_member);
        // Returning false blocks user swipes. The list then moves only through the
        // scrollToPositionWithOffset calls in initView and selectTabAndCard.
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {// 禁止滑动
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_member.setLayoutManager(manager);
        // The adapter starts with an empty list until getVipList delivers the rows.
        list = new ArrayList<>();
        adapter = new MemberAdapter(list, this);
        rv_member.setAdapter(adapter);

        beanList = new ArrayList<>();
        firstMenuAdapter = new MemberMenuAdapter(this, beanList);
        myGridView.setAdapter(firstMenuAdapter);


        // Each tier sets its own card index (3, 4 or 5), tab, level text, progress (0, 50 or 100),
        // grid column count (3 or 4) and benefit request id. With memberType at 1, case 1 runs.
        switch (memberType) {
            case 1:
                manager.scrollToPositionWithOffset(3, offset);
                // Must run after the tab views are found, because selectTab touches all three tabs.
                selectTab(tv_pt, tv_pt2, v_pt);

                tv_me.setText("我的等级：普通");
                tv_time2.setText("已成为普通会员  88天");
                progress_bar.setProgress(0);
                myGridView.setNumColumns(3);//设置表格列数 普通3列
                getVipListId(1);
                break;
            case 2:
                manager.scrollToPositionWithOffset(4, offset);
                selectTab(tv_hg, tv_hg2, v_hg);
                tv_me.setText("我的等级：黄金");
                tv_time2.setText("已成为黄金会员  88天");
                progress_bar.setProgress(50);
                myGridView.setNumColumns(4);//设置表格列数 黄金4列
                getVipListId(2);
                break;
            case 3:
                manager.scrollToPositionWithOffset(5, offset);
                selectTab(tv_cj, tv_cj2, v_cj);
                tv_me.setText("我的等级：超级");
                tv_time2.setText("已成为超级会员  88天");
                progress_bar.setProgress(100);
                myGridView.setNumColumns(4);//设置表格列数 超级4列
                getVipListId(3);
                break;
        }

        // By default the text line is shown and the certification button is hidden. The gold and
        // super tab handlers in onClick can swap the two.
        tv_show.setVisibility(View.VISIBLE);
        ll_show.setVisibility(View.GONE);
        // position indexes the current beanList, which each tier request replaces; putSerializable
        // needs the server beans to be Serializable to travel in the Bundle.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("memberType", memberType);
                bundle.putSerializable("bean", beanList.get(position));
                MemberActivity.this.openActivity(MemberQyActivity.class, bundle);
            }
        });
        // This request runs independently of the getVipListId call above, so either response may
        // arrive first.
        getVipList();
    }

    /**
     * Resets all three tabs to the unselected look (plain colour, size 13, not bold, plain
     * underline), then highlights the given tab. The reset must come first, or it would undo the
     * highlight.
     */
    private void selectTab(TextView levelLabel, TextView nameLabel, View underline) {
        tv_pt.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_hg.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_cj.setTextColor(getResources().getColor(R.color.member_wxz));

        tv_pt2.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_hg2.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_cj2.setTextColor(getResources().getColor(R.color.member_wxz));

        tv_pt2.setTextSize(13);
        tv_hg2.setTextSize(13);
        tv_cj2.setTextSize(13);

        tv_pt2.getPaint().setFakeBoldText(false);
        tv_hg2.getPaint().setFakeBoldText(false);
        tv_cj2.getPaint().setFakeBoldText(false);

        v_cj.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_hg.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_pt.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));

        // The chosen tab gets size 14, bold text, the selected colours and the highlighted
        // underline drawable.
        nameLabel.setTextSize(14);
        nameLabel.getPaint().setFakeBoldText(true);
        levelLabel.setTextColor(getResources().getColor(R.color.member_xz));
        nameLabel.setTextColor(getResources().getColor(R.color.member_xz2));
        underline.setBackground(getResources().getDrawable(R.drawable.member_bot_bg));
    }

    /**
     * Like selectTab, but restyles only the second label of each tab and also moves the card list
     * to cardPosition, so the tab and card stay in step.
     */
    private void selectTabAndCard(TextView nameLabel, View underline, int cardPosition) {
        tv_pt2.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_hg2.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_cj2.setTextColor(getResources().getColor(R.color.member_wxz));
        tv_pt2.setTextSize(13);
        tv_hg2.setTextSize(13);
        tv_cj2.setTextSize(13);
        tv_pt2.getPaint().setFakeBoldText(false);
        tv_hg2.getPaint().setFakeBoldText(false);
        tv_cj2.getPaint().setFakeBoldText(false);

        v_cj.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_hg.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));
        v_pt.setBackground(getResources().getDrawable(R.drawable.message_bot_bg2));

        nameLabel.setTextSize(14);
        nameLabel.getPaint().setFakeBoldText(true);

        nameLabel.setTextColor(getResources().getColor(R.color.member_xz2));
        underline.setBackground(getResources().getDrawable(R.drawable.member_bot_bg));
        // Scrolling here keeps the visible card in step with the tab that was just styled.
        manager.scrollToPositionWithOffset(cardPosition, offset);
    }


    /**
     * Requests the benefits for tier vipid by appending the id to GET_VIPID. On success it swaps
     * in the new list for the grid. On failure, or when JSONUtil.isStatus rejects the reply, it
     * shows a toast instead.
     */
    private void getVipListId(int vipid) {
        OkHttpUtil.doGet(this, UrlUtil.GET_VIPID + vipid, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MemberActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                // The body is read on the callback thread, and only the resulting string is handed
                // to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            Vip vip = TTSGson.buildGson().fromJson(result, Vip.class);
                            // beanList is reassigned as well as passed to the adapter, so later
                            // grid clicks index the same list that is on screen.
                            beanList = vip.getData().getVipInterests();
                            firstMenuAdapter.setList(beanList);
                        } else {
                            DialogUtil.getInstance().showToast(MemberActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the card rows from GET_VIPLIST and replaces the card adapter's list. Its error
     * handling matches getVipListId.
     */
    private void getVipList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_VIPLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(MemberActivity.this, "连接超时，请检查您的网络");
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
                            VipItem item = TTSGson.buildGson().fromJson(result, VipItem.class);
                            list = item.getData().getRows();
                            adapter.setItemList(list);
                        } else {
                            DialogUtil.getInstance().showToast(MemberActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        // When Utils.isFastClick reports a repeat tap on the same view id, the click is dropped.
        if (Utils.isFastClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.ll_pt:
                // Tab taps take effect only while memberType is 1. For any other value they return
                // before anything changes.
                if (memberType != 1)
                    return;
                selectTabAndCard(tv_pt2, v_pt, 3);
                myGridView.setNumColumns(3);//设置表格列数 普通3列
                getVipListId(1);

                tv_show.setVisibility(View.VISIBLE);
                ll_show.setVisibility(View.GONE);
                break;
            case R.id.ll_hj:
                if (memberType != 1)
                    return;
                // With memberType at 1, the else branch below runs. The button appears labelled
                // "非4S店企业认证", which ll_show later maps to CoolSellAuthenticationActivity.
                getVipListId(2);
                selectTabAndCard(tv_hg2, v_hg, 4);
                myGridView.setNumColumns(4);//设置表格列数 黄金4列
                if (memberType == 2) {
                    tv_show.setVisibility(View.VISIBLE);
                    ll_show.setVisibility(View.GONE);
                } else {
                    tv_show.setVisibility(View.GONE);
                    ll_show.setVisibility(View.VISIBLE);
                    tv_open.setText("非4S店企业认证");
                }

                break;
            case R.id.ll_cj:
                if (memberType != 1)
                    return;
                // With memberType at 1, the button appears labelled "4S店企业认证", which ll_show maps
                // to EnterpriseActivity.
                getVipListId(3);
                selectTabAndCard(tv_cj2, v_cj, 5);
                myGridView.setNumColumns(4);//设置表格列数 超级4列
                if (memberType == 3) {
                    tv_show.setVisibility(View.VISIBLE);
                    ll_show.setVisibility(View.GONE);
                } else {
                    tv_show.setVisibility(View.GONE);
                    ll_show.setVisibility(View.VISIBLE);
                    tv_open.setText("4S店企业认证");
                }

                break;
            case R.id.ll_show:
                // The button's current label picks the destination. Only the two labels set by the
                // gold and super tabs match anything, so any other text opens nothing.
                if ("非4S店企业认证".equals(tv_open.getText().toString().trim())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "member");
                    openActivity(CoolSellAuthenticationActivity.class, bundle);
                }
                if ("4S店企业认证".equals(tv_open.getText().toString().trim())) {
                    Bundle bundle = new Bundle();
                    // The "type" extra tells the target screen which case it was opened for:
                    // "member" here versus "大b" for the 4S path.
                    bundle.putString("type", "大b");
                    openActivity(EnterpriseActivity.class, bundle);
                }

                break;


        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_member;
    }
}
