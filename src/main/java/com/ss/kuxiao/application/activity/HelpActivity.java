/*
 * Shows help problems as groups fetched with one GET request, and opens HelpDetailsActivity for a
 * tapped entry. initView builds the RecyclerView around an empty list, starts getList, then
 * registers the item listener. getList's callback reads the body on the callback thread and hands
 * the parsed rows to the adapter through runOnUiThread. On each successful load the helpList field
 * is replaced, and the click listener reads that field at click time, so its indexes follow the
 * rows last given to the adapter.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.HelpListsAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.HelpItem;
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

public class HelpActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView rl_list;
    private HelpListsAdapter helpListsAdapter;
    /**
     * Row groups from the last successful response. It starts empty and is then replaced by the
     * parsed rows, not filled in place.
     */
    private List<HelpItem.DataBean.RowsBean> helpList;
    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("常见问题");
        setWindowTranslucentFlags();
        rl_list = findViewById(R.id.rl_list);
        rl_list.setLayoutManager(new LinearLayoutManager(this));
        helpList = new ArrayList<>();
        helpListsAdapter = new HelpListsAdapter(this, helpList);
        rl_list.setAdapter(helpListsAdapter);
        getList();
        helpListsAdapter.setListener(new HelpListsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childrenPosition) {
                Bundle bundle = new Bundle();
                // The keys "title" and "id" are the ones HelpDetailsActivity reads from its
                // intent.
                bundle.putString("title", helpList.get(groupPosition).getChildren().get(childrenPosition).getProblemDesc());
                bundle.putInt("id",helpList.get(groupPosition).getChildren().get(childrenPosition).getProblemId());
                openActivity(HelpDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_help;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastClick(v.getId())) {
            switch (v.getId()) {
            }
        }
    }

    private void getList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_PROBLEMLIST, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(HelpActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before the switch to the UI thread, so the Runnable only
                // needs the resulting string.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            HelpItem item = TTSGson.buildGson().fromJson(result, HelpItem.class);
                            helpList = item.getData().getRows();
                            helpListsAdapter.setItemList(helpList);
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(HelpActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });

    }

}
