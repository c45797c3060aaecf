/*
 * Lists the messages for one newsType/subType pair, read from intent extras, loading 10 per page
 * as the user scrolls, and opens a target screen when a message is tapped. pageNum is shared
 * state: getMessageList requests that page and advances it only after a non-empty page, and
 * removeNews resets it to 1 and empties rowsBeans before reloading. When the incoming count is
 * positive, userClick sends one PUT for the pair on open. A tap fetches the message by id and
 * routes it by type, and a long press asks for confirmation and then deletes it.
 */
package com.ss.kuxiao.application.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.MessageDetailsAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.MessageDetailsItem;
import com.ss.kuxiao.application.item.MessageItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.view.CommomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MessageDetailsActivity extends BaseActivity {
    private int newsType;
    private int subType;
    private XRecyclerView rv_craShow;
    private List<MessageItem.RowsBean> rowsBeans;
    private MessageDetailsAdapter adapter;
    /**
     * The 1-based number of the next page to request. It is already past the last loaded page when
     * onLoadMore fires.
     */
    private int pageNum = 1;
    private ImageView iv_show;
    /**
     * Defaults to -1 when the extra is missing, and only a value above 0 triggers userClick.
     */
    private int count;

    @Override
    protected int getLayout() {
        return R.layout.activity_message_details;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setWindowTranslucentFlags();
        iv_show = findViewById(R.id.iv_show);
        newsType = getIntent().getIntExtra("newsType", -1);
        // Only newsType 1, 2 and 3 set a title, so the -1 default or any other value leaves the
        // title unset.
        switch (newsType) {
            case 1:
                setTitle("订单消息");
                break;
            case 2:
                setTitle("车辆消息");
                break;
            case 3:
                setTitle("系统消息");
                break;
        }
        subType = getIntent().getIntExtra("subType", -1);
        count = getIntent().getIntExtra("count", -1);
        rv_craShow = findViewById(R.id.rv_craShow);
        // Only load-more paging is used, and with pull refresh off the empty onRefresh has no
        // work.
        rv_craShow.setLoadingMoreEnabled(true);
        rv_craShow.setPullRefreshEnabled(false);
        rv_craShow.setRefreshProgressStyle(22);
        rv_craShow.setLoadingMoreProgressStyle(25);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // rowsBeans must exist before the adapter is built. Each page is appended to this same
        // list, and the list is then handed back through setItemList.
        rowsBeans = new ArrayList<>();
        rv_craShow.setLayoutManager(linearLayoutManager);
        adapter = new MessageDetailsAdapter(this, rowsBeans);
        rv_craShow.setAdapter(adapter);
        rv_craShow.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMessageList();
                rv_craShow.refreshComplete();
            }
        });
        // Loads page 1 as soon as the screen opens.
        getMessageList();
        if (count > 0) {
            userClick();
        }
        adapter.setListener(new MessageDetailsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MessageItem.RowsBean rowsBean) {
                getInfo(rowsBean.getNewsId());
            }

            @Override
            public void onLongItemClick(int newsId) {
                showDeleteDialog(newsId);
            }
        });
    }

    private void getInfo(Integer newsId) {
        // The numeric id is appended directly to the GET_INFO path.
        OkHttpUtil.doGet(this, UrlUtil.GET_INFO + newsId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();//关闭加载框
                        DialogUtil.getInstance().showToast(MessageDetailsActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            MessageDetailsItem messageDetailsItem = new Gson().fromJson(result, MessageDetailsItem.class);
                            Bundle bundle = new Bundle();
                            // System messages (type 3) open MessageDetailsChildActivity with the
                            // title and HTML content, and the return skips the web view routing
                            // below.
                            if (messageDetailsItem.getData().getNewsType() == 3) {
                                bundle.putString("title", messageDetailsItem.getData().getNewsTitle());
                                bundle.putString("content", messageDetailsItem.getData().getNewsContent());
                                openActivity(MessageDetailsChildActivity.class, bundle);
                                return;
                            }
                            // Routing for the other types: (1,1) opens H5_DD as buyer, (1,2) opens
                            // H5_DD as seller, (2,1) opens H5_ZSZ and (2,2) opens H5_YXJ, each
                            // through WebViewActivity.
                            if (messageDetailsItem.getData().getNewsType() == 1 && messageDetailsItem.getData().getSubType() == 1) {
                                bundle.putString("url", UrlUtil.H5_DD + "?userIdentity=buyer" + "&orderType=0");
                            }
                            if (messageDetailsItem.getData().getNewsType() == 1 && messageDetailsItem.getData().getSubType() == 2) {
                                bundle.putString("url", UrlUtil.H5_DD + "?userIdentity=seller" + "&orderType=0");
                            }
                            if (messageDetailsItem.getData().getNewsType() == 2 && messageDetailsItem.getData().getSubType() == 1) {
                                bundle.putString("url", UrlUtil.H5_ZSZ);
                            }
                            if (messageDetailsItem.getData().getNewsType() == 2 && messageDetailsItem.getData().getSubType() == 2) {
                                bundle.putString("url", UrlUtil.H5_YXJ);
                            }
                            // Any other newsType/subType pair still reaches this line, and the
                            // bundle then has no "url" entry.
                            openActivity(WebViewActivity.class, bundle);
                        }
                    }
                });
            }
        });
    }

    private void showDeleteDialog(int newsId) {
        CommomDialog commomDialog = new CommomDialog(this, R.style.dialog, "确认删除？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only the confirm button deletes, and cancelling leaves the list
                        // untouched.
                        if (confirm) {
                            removeNews(newsId);
                        }
                    }
                });
        commomDialog.setNegativeButton("取消");
        commomDialog.setPositiveButton("删除");
        commomDialog.show();
    }

    private void removeNews(int newsId) {
        OkHttpUtil.doDelete(this, UrlUtil.REMOVE_NEWS + newsId, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();//关闭加载框
                        DialogUtil.getInstance().showToast(MessageDetailsActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            showCustomizeDialog(true, "删除成功");
                            // After a deletion the list is rebuilt from page 1. Emptying rowsBeans
                            // and resetting pageNum stops stale rows from staying and stops the
                            // reload from starting on a later page. If the deleted message was the
                            // only one, the reload returns nothing and the empty-state image
                            // replaces the list.
                            rowsBeans.clear();
                            pageNum = 1;
                            getMessageList();
                        } else {
                            showCustomizeDialog(false, "删除失败");
                            OkHttpUtil.closePd();//关闭加载框
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a one-second result popup, using a success or failure icon chosen by isSuccess.
     */
    private void showCustomizeDialog(boolean isSuccess, String message) {
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_set_pay_pass, null);
        customizeDialog.setView(dialogView);
        TextView tv_tips = dialogView.findViewById(R.id.tv_tips);
        ImageView image = dialogView.findViewById(R.id.image);
        if (isSuccess) {
            tv_tips.setText(message);
            image.setImageResource(R.mipmap.img_succeed);
        } else {
            tv_tips.setText(message);
            image.setImageResource(R.mipmap.img_failure);
        }
        AlertDialog dialog = customizeDialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismiss the result dialog after about one second
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The loop sleeps in 100 ms steps until 1000 ms have passed since startTime, so
                // the popup stays up for about one second in total.
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // On interruption the dialog is dismissed here, but the loop keeps running
                        // until the second is up, and then dismiss is called again below.
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
            }
        }).start();
    }

    private void userClick() {
        // Example body: newsType 2 and subType 1 send both keys, while newsType 3 sends only
        // newsType, because system messages are grouped without subType.
        Map<String, Object> map = new HashMap<>();
        map.put("newsType", newsType);
        if (newsType != 3) {
            map.put("subType", subType);
        }
        String jsonD = new Gson().toJson(map);
        OkHttpUtil.doPut(this, UrlUtil.USERCLICK, jsonD, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();//关闭加载框
                        DialogUtil.getInstance().showToast(MessageDetailsActivity.this, "连接超时，请检查您的网络");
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
                        if (!JSONUtil.isStatus(result)) {
                            DialogUtil.getInstance().showToast(MessageDetailsActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    private void getMessageList() {
        // Example: page 1 of newsType 2, subType 1 requests
        // "?pageNum=1&pageSize=10&newsType=2&subType=1".
        OkHttpUtil.doGet(this, UrlUtil.GET_MESSAGELIST + "?pageNum=" + pageNum + "&pageSize=" + 10 + "&newsType=" + newsType + "&subType=" + subType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();//关闭加载框
                        DialogUtil.getInstance().showToast(MessageDetailsActivity.this, "连接超时，请检查您的网络");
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
                            MessageItem messageItem = TTSGson.buildGson().fromJson(result, MessageItem.class);
                            // A non-empty page is appended and advances pageNum by one, so the
                            // next load-more asks for the following page.
                            if (messageItem.getRows().size() > 0) {
                                rowsBeans.addAll(messageItem.getRows());
                                adapter.setItemList(rowsBeans);
                                pageNum = pageNum + 1;
                            } else {
                                // An empty page after earlier rows means the end of the list. An
                                // empty first page hides the list and shows iv_show instead.
                                if (rowsBeans.size() > 0) {
                                    showToast("没有更多数据");
                                } else {
                                    rv_craShow.setVisibility(View.GONE);
                                    iv_show.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            DialogUtil.getInstance().showToast(MessageDetailsActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });

    }

}
