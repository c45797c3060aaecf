/*
 * Shows a company's staff in three tabs, handles join applications, and offers a QR code for
 * inviting new staff. initView reads the stored user, wires the tab bar and both RecyclerViews,
 * then calls getStaff. getStaff loads the staff list for the current roleId and, in a second
 * request, the remaining quota into surplus. Tabs 1 and 2 change roleId and reload through
 * getStaff, while tab 3 loads applications through getApplyList. Each accept or reject tap in the
 * application list goes through frontStaff, which reloads the application list on success, and the
 * add button opens the QR popup only while surplus is above zero.
 */
package com.ss.kuxiao.application.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.Staff2Adapter;
import com.ss.kuxiao.application.adapter.StaffAdapter;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.StaffItem;
import com.ss.kuxiao.application.item.StaffItem2;
import com.ss.kuxiao.application.item.UserItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.ZxingCodeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StaffManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card shown while the staff request returns rows and hidden when it returns none or when tab
     * 3 is chosen.
     */
    private CardView cv_all;
    /**
     * ll_addAll wraps the add area; tabs 1 and 2 show it and tab 3 hides it, so the add button is
     * not offered next to the application list.
     */
    private LinearLayout ll_add, ll_show1, ll_show2, ll_show3, ll_addAll;
    /**
     * tv_show is the message of the empty-state panel rl_show2, which both list loaders share;
     * each loader writes its own text into it before showing the panel.
     */
    private TextView tv_show1, tv_show2, tv_show3, tv_surplus, tv_show;
    private ImageView iv_show1, iv_show2, iv_show3;
    private RecyclerView rv_staff, rv_staff2;
    /**
     * 5 (全部员工) for the first load and tab 1, 4 (业务员) for tab 2.
     */
    private int roleId = 5;
    /**
     * Parsed once in initView; showPopwindow reads the corporate id and name from it to build the
     * QR content.
     */
    private UserItem userItem;
    /**
     * Staff rows from the last successful getStaff; the field is replaced by each response and
     * passed to the adapter with setRows.
     */
    private List<StaffItem2.DataBean.RowsBean> rows;
    private StaffAdapter adapter;
    private RelativeLayout rl_show2;
    /**
     * Application rows; onItemClick indexes this list by adapter position, so it is updated
     * together with staff2Adapter.setRowsBeans in getApplyList to keep positions matching.
     */
    private List<StaffItem.DataBean.RowsBean> rowsBeans;
    private Staff2Adapter staff2Adapter;
    /**
     * Remaining quota from the quantity request; it stays 0 until that request succeeds, so ll_add
     * refuses to open the popup before then.
     */
    private int surplus;

    @Override
    protected int getLayout() {
        return R.layout.activity_staff_management;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("员工管理");
        setWindowTranslucentFlags();

        // The stored "user" JSON is deserialized with the project's Gson builder.
        userItem = TTSGson.buildGson().fromJson(SpUtil.getInstance().getString("user"), UserItem.class);

        cv_all = findViewById(R.id.cv_all);
        ll_add = findViewById(R.id.ll_add);
        ll_addAll = findViewById(R.id.ll_addAll);
        rv_staff = findViewById(R.id.rv_staff);
        rv_staff2 = findViewById(R.id.rv_staff2);
        tv_show1 = findViewById(R.id.tv_show1);
        tv_show2 = findViewById(R.id.tv_show2);
        tv_show3 = findViewById(R.id.tv_show3);
        iv_show1 = findViewById(R.id.iv_show1);
        iv_show2 = findViewById(R.id.iv_show2);
        iv_show3 = findViewById(R.id.iv_show3);
        ll_show1 = findViewById(R.id.ll_show1);
        ll_show2 = findViewById(R.id.ll_show2);
        ll_show3 = findViewById(R.id.ll_show3);
        tv_surplus = findViewById(R.id.tv_surplus);
        rl_show2 = findViewById(R.id.rl_show2);
        tv_show = findViewById(R.id.tv_show);

        ll_show3.setOnClickListener(this);
        ll_show2.setOnClickListener(this);
        ll_show1.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        rv_staff.setLayoutManager(new LinearLayoutManager(this));
        rv_staff2.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start on empty lists; data arrives later through setRows and setRowsBeans
        // when the requests return.
        rows = new ArrayList<>();
        adapter = new StaffAdapter(this, rows);
        rv_staff.setAdapter(adapter);
        rowsBeans = new ArrayList<>();
        staff2Adapter = new Staff2Adapter(this, rowsBeans);
        rv_staff2.setAdapter(staff2Adapter);
        staff2Adapter.setListener(new Staff2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Drops repeat taps as judged by Utils.isFastClick for this position, so one
                // application is not submitted twice in quick succession.
                if (Utils.isFastClick(position)) {
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("applyId", rowsBeans.get(position).getApplyId());
                // Type 1 sends status -1 and type 2 sends status 1; for any other type the body
                // carries only applyId.
                switch (type) {
                    case 1:
                        map.put("status", -1);
                        break;
                    case 2:
                        map.put("status", 1);
                        break;
                }
                // The map is serialized with plain Gson, giving a body such as
                // {"applyId":…,"status":1}, sent as the PUT payload.
                String json = new Gson().toJson(map);
                frontStaff(json);
            }

            @Override
            public void onItemViewClick(int position) {

            }
        });
        adapter.setListener(new StaffAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        getStaff();
    }

    private void frontStaff(String json) {
        // OkHttp delivers these callbacks off the main thread, so every view and dialog call is
        // posted with runOnUiThread.
        OkHttpUtil.doPut(this, UrlUtil.FRONTSTAFF, json, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(StaffManagementActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread, because ResponseBody.string() does
                // blocking I/O and can be consumed only once.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        if (JSONUtil.isStatus(result)) {
                            // After the server accepts the change, the application list is fetched
                            // again so the screen matches the server's state.
                            getApplyList();
                        } else {
                            DialogUtil.getInstance().showToast(StaffManagementActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts two independent requests, one for the staff list and one for the quota. Their
     * completion order is not fixed, and each callback closes the progress dialog on its own.
     */
    private void getStaff() {
        // The query uses the current roleId; for example, after tab 2 the request ends in
        // "?roleId=4".
        OkHttpUtil.doGet(this, UrlUtil.GET_STAFF + "?roleId=" + roleId, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(StaffManagementActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();

                        if (JSONUtil.isStatus(result)) {
                            StaffItem2 staffItem2 = TTSGson.buildGson().fromJson(result, StaffItem2.class);
                            rows = staffItem2.getData().getRows();
                            // With rows, the card is shown and the adapter refreshed. With none,
                            // the card is hidden and the shared panel shows the no-staff message.
                            if (rows.size() > 0) {
                                rl_show2.setVisibility(View.GONE);
                                cv_all.setVisibility(View.VISIBLE);
                                adapter.setRows(rows);
                            } else {
                                cv_all.setVisibility(View.GONE);
                                rl_show2.setVisibility(View.VISIBLE);
                                tv_show.setText("暂无人员");
                            }
                        } else {
                            DialogUtil.getInstance().showToast(StaffManagementActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });

        // This request always asks with roleId=4, so the quota shown does not change when the tabs
        // switch roleId.
        OkHttpUtil.doGet(this, UrlUtil.GET_STAFFQUANTITY + "?roleId=4", true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(StaffManagementActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();

                        if (JSONUtil.isStatus(result)) {
                            // Stored for the surplus check in onClick as well as shown in
                            // tv_surplus.
                            surplus = JSONUtil.getSurplus(result);
                            tv_surplus.setText("剩余名额：" + surplus);
                        } else {
                            DialogUtil.getInstance().showToast(StaffManagementActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the application list, both when tab 3 is chosen and after frontStaff succeeds.
     */
    private void getApplyList() {
        OkHttpUtil.doGet(this, UrlUtil.GET_APPLYLIST, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(StaffManagementActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();

                        if (JSONUtil.isStatus(result)) {
                            StaffItem staffItem = TTSGson.buildGson().fromJson(result, StaffItem.class);
                            rowsBeans = staffItem.getData().getRows();
                            // A non-empty list replaces the adapter data and shows rv_staff2. An
                            // empty one raises a toast, hides rv_staff2 and shows the panel with
                            // the no-applicant text.
                            if (rowsBeans.size() > 0) {
                                rl_show2.setVisibility(View.GONE);
                                staff2Adapter.setRowsBeans(rowsBeans);
                                rv_staff2.setVisibility(View.VISIBLE);
                            } else {
                                showToast("暂无数据");
                                rl_show2.setVisibility(View.VISIBLE);
                                rv_staff2.setVisibility(View.GONE);
                                tv_show.setText("暂无申请人员");
                            }
                        } else {
                            DialogUtil.getInstance().showToast(StaffManagementActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Keyed by the view id, so fast repeat taps on the same control are ignored while taps on
        // a different control still pass.
        if (Utils.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            // Tabs 1 and 2 reload the staff of their role and re-show the add area.
            case R.id.ll_show1:
                clear(1);
                roleId = 5;
                ll_addAll.setVisibility(View.VISIBLE);
                rv_staff2.setVisibility(View.GONE);
                getStaff();
                break;
            case R.id.ll_show2:
                clear(2);
                roleId = 4;
                rv_staff2.setVisibility(View.GONE);
                ll_addAll.setVisibility(View.VISIBLE);
                getStaff();
                break;
            // Tab 3 hides both the staff card and the add area; rv_staff2 is made visible only
            // when getApplyList receives rows.
            case R.id.ll_show3:
                clear(3);
                cv_all.setVisibility(View.GONE);
                ll_addAll.setVisibility(View.GONE);
                getApplyList();
                break;
            case R.id.ll_add:
                // surplus comes from the quota request, so a zero or not-yet-loaded quota shows a
                // toast instead of the invite popup.
                if (surplus > 0) {
                    showPopwindow();
                } else {
                    showToast("您的员工名额不足！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a full-screen invite popup showing a QR code. The background is dimmed while it is
     * open and restored by the dismiss listener.
     */
    private void showPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_staff_pop, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches do not close the window, so the close icon is the on-screen way out.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.popwindowAnimStyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims to 0.6; the dismiss listener sets 1f back, whatever closed the popup.
        darkenBackground(0.6f);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        ImageView iv_code = view.findViewById(R.id.iv_code);

        try {
            // The encoded text combines the user's corporate id, a fixed roleId of 4 and the
            // corporate name. If encoding throws WriterException, the popup stays open with an
            // empty image.
            Bitmap qr = ZxingCodeUtil.createCode("https://admin.example/api/api/front/user/addTeam?corporateId=" +
                    userItem.getData().getCorporateId() + "&roleId=" + 4 + "&corporateName=" + userItem.getData().getCorporateName(),
                    BarcodeFormat.QR_CODE);

            // Glide loads the generated Bitmap into the code image.
            Glide.with(this)
                    .load(qr)
                    .into(iv_code);
        } catch (WriterException e) {
            e.printStackTrace();
        }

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
     * Resets all three tabs to 14sp, non-bold text with the indicator hidden, then highlights only
     * the chosen one. For example, clear(2) sets tab 2 to 15sp bold with its indicator shown. A
     * value other than 1 to 3 leaves all three in the reset state.
     */
    private void clear(int tab) {
        tv_show1.setTextSize(14);
        tv_show2.setTextSize(14);
        tv_show3.setTextSize(14);
        tv_show1.getPaint().setFakeBoldText(false);
        tv_show2.getPaint().setFakeBoldText(false);
        tv_show3.getPaint().setFakeBoldText(false);
        iv_show1.setVisibility(View.GONE);
        iv_show2.setVisibility(View.GONE);
        iv_show3.setVisibility(View.GONE);

        switch (tab) {
            case 1:
                tv_show1.setTextSize(15);
                tv_show1.getPaint().setFakeBoldText(true);
                iv_show1.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_show2.setTextSize(15);
                tv_show2.getPaint().setFakeBoldText(true);
                iv_show2.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_show3.setTextSize(15);
                tv_show3.getPaint().setFakeBoldText(true);
                iv_show3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
