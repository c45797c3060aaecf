/*
 * Loads the user's team once, splits the members by vip level into three lists besides the full
 * list, and shows each group's size. getTeam fills list, list_pt, list_hj and list_cj from one
 * response. Each filter tab hands one of these lists to showRv, which switches between the
 * RecyclerView and the empty panel rl_exhibition. Filtering happens on the device from that single
 * response, so switching tabs sends no further request.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.TeamAdapter;
import com.ss.kuxiao.application.entity.TeamItem;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TeamActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_team;
    private RelativeLayout rl_exhibition; // 展示
    private TextView tv_hj_num, tv_cj_num, tv_pt_num, tv_all_num;     // 会员、超级会员、普通会员、全部
    private LinearLayout ll_all, ll_pt, ll_hj, ll_cj;             // 全部、普通会员、会员、超级会员
    private TextView tv_wt;
    /**
     * Full member list from the last successful response; it is reassigned there, so the "all" tab
     * always shows the latest fetch.
     */
    private List<TeamItem.DataBean.RowsBean> list;
    private TeamAdapter adapter;
    /**
     * The three vip groups are fields refilled in place, and each is cleared before a new
     * partition so a repeated load does not double the counts.
     */
    private List<TeamItem.DataBean.RowsBean> list_pt;
    private List<TeamItem.DataBean.RowsBean> list_hj;
    private List<TeamItem.DataBean.RowsBean> list_cj;

    @Override
    protected int getLayout() {
        return R.layout.activity_team;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("团队");
        setWindowTranslucentFlags();

        rv_team = findViewById(R.id.rv_team);
        rl_exhibition = findViewById(R.id.rl_exhibition);
        tv_hj_num = findViewById(R.id.tv_hj_num);
        tv_cj_num = findViewById(R.id.tv_cj_num);
        ll_all = findViewById(R.id.ll_all);
        tv_pt_num = findViewById(R.id.tv_pt_num);
        tv_all_num = findViewById(R.id.tv_all_num);
        ll_pt = findViewById(R.id.ll_pt);
        ll_hj = findViewById(R.id.ll_hj);
        ll_cj = findViewById(R.id.ll_cj);
        tv_wt = findViewById(R.id.tv_wt);

        ll_all.setOnClickListener(this);
        tv_wt.setOnClickListener(this);
        ll_pt.setOnClickListener(this);
        ll_hj.setOnClickListener(this);
        ll_cj.setOnClickListener(this);
        rv_team.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        list_pt = new ArrayList<>();
        list_hj = new ArrayList<>();
        list_cj = new ArrayList<>();
        adapter = new TeamAdapter(TeamActivity.this, list);
        rv_team.setAdapter(adapter);

        // A single load when the screen opens; nothing else in this class fetches the team again.
        getTeam();
    }

    private void getTeam() {
        // Callbacks arrive off the main thread, so the UI work below is posted with runOnUiThread.
        OkHttpUtil.doGet(this, UrlUtil.GET_TEAM, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(TeamActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread because ResponseBody.string() blocks and
                // may be consumed only once.
                String result = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            // Parsed with a plain Gson instance into the TeamItem model.
                            TeamItem teamitem = new Gson().fromJson(result, TeamItem.class);
                            list = teamitem.getData().getRows();
                            if (list_pt.size() > 0) {
                                list_pt.clear();
                            }
                            if (list_hj.size() > 0) {
                                list_hj.clear();
                            }
                            if (list_cj.size() > 0) {
                                list_cj.clear();
                            }

                            // An empty team shows the exhibition panel and leaves the count labels
                            // and vip groups unfilled.
                            if (list.size() < 1) {
                                rl_exhibition.setVisibility(View.VISIBLE);
                                rv_team.setVisibility(View.GONE);
                            } else {
                                rl_exhibition.setVisibility(View.GONE);
                                rv_team.setVisibility(View.VISIBLE);
                                adapter.setList(list);

                                // Sorts members by vip: 1 into list_pt, 2 into list_hj and 3 into
                                // list_cj. Any other value counts only toward the total. For
                                // example, vip values [1,3,3,5] give counts 4, 1, 0 and 2.
                                for (int i = 0; i < list.size(); i++) {
                                    switch (list.get(i).getVip()) {
                                        case 1:
                                            list_pt.add(list.get(i));
                                            break;
                                        case 2:
                                            list_hj.add(list.get(i));
                                            break;
                                        case 3:
                                            list_cj.add(list.get(i));
                                            break;
                                    }
                                }

                                // The total counts every row, so it can be larger than the sum of
                                // the three group counts.
                                tv_all_num.setText(String.valueOf(list.size()));
                                tv_pt_num.setText(String.valueOf(list_pt.size()));
                                tv_hj_num.setText(String.valueOf(list_hj.size()));
                                tv_cj_num.setText(String.valueOf(list_cj.size()));
                            }
                        } else {
                            // On a non-success status the progress dialog is closed and the
                            // server's message is shown as a toast.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(TeamActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick(v.getId())) {
            return;
        }

        // Each filter tab passes its prepared list to showRv. tv_wt opens WebViewActivity with
        // UrlUtil.H5_WTDD under the "url" key.
        switch (v.getId()) {
            case R.id.ll_all:
                showRv(list);
                break;
            case R.id.ll_pt:
                showRv(list_pt);
                break;
            case R.id.ll_hj:
                showRv(list_hj);
                break;
            case R.id.ll_cj:
                showRv(list_cj);
                break;
            case R.id.tv_wt:
                Bundle b = new Bundle();
                b.putString("url", UrlUtil.H5_WTDD);
                openActivity(WebViewActivity.class, b);
                break;
        }
    }

    /**
     * The parameter shadows the list field. An empty list shows the exhibition panel, and any
     * other list is handed to the shared adapter with setList and made visible.
     */
    private void showRv(List<TeamItem.DataBean.RowsBean> list) {
        if (list.size() < 1) {
            rl_exhibition.setVisibility(View.VISIBLE);
            rv_team.setVisibility(View.GONE);
        } else {
            rl_exhibition.setVisibility(View.GONE);
            rv_team.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
    }
}
