/*
 * Edits an existing order (new vehicle price, deposit, payment method with a down payment and
 * financing split, transport method with a buyer and seller freight split, and insurance choices)
 * and posts the edits as JSON. initView reads the order from the launching Intent, fills the
 * spinners and wires listeners that keep the shared int fields and modifyPrice in step with the
 * UI. Paired text watchers copy a derived value from one field into its partner, and boolean flags
 * stop that write from echoing back. The confirm click checks required fields, builds a map and
 * hands its JSON to updateOrder, which closes the screen on a success status or shows the server's
 * message.
 */
package com.ss.kuxiao.application.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.spinner.NiceSpinner;
import com.ss.kuxiao.application.view.spinner.OnSpinnerItemSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ModifyOrderActivity extends BaseActivity {
    private TextView tv_affirm, tv_vehicleNo, tv_orderNo, tv_price, tv_earnestMoney
            , tv_money, tv_modifyPrice, tv_buyerFinanceCharge, tv_sellerFinanceCharge, tv_buyerFreight, tv_sellerFreight;
    private EditText et_earnestMoney, et_modifyPrice, et_sellerFinanceCharge, et_buyerFinanceCharge, et_buyerFreight, et_sellerFreight;
    /**
     * Each default matches position 0 of its spinner, so the values are right before any selection
     * is made: depositType 1 and freightType 1 mean the "%" item, method 2 is the first
     * payment item and transportType 3 is the first transport item. financeType starts at 0, which
     * is also the "%" position. orderId becomes -1 if the Intent lacks it.
     */
    private int depositType = 1, transportType = 3, method = 2, orderId, freightType = 1, financeType;
    private NiceSpinner sp_earnestMoney, sp_transportType, sp_payMethod, sp_buyerFinanceCharge, sp_sellerFinanceCharge, sp_buyerFreight, sp_sellerFreight;
    private LinearLayout ll_payMethod, ll_transportType;
    /**
     * downPaymentEditing and financingEditing guard the down payment and financing pair;
     * buyerFreightEditing and sellerFreightEditing guard the buyer and seller freight pair. A
     * watcher that starts a change raises its own flag, and its partner returns early while that
     * flag is up. Each afterTextChanged lowers the partner's flag.
     */
    private boolean downPaymentEditing, financingEditing, buyerFreightEditing, sellerFreightEditing;
    /**
     * Stays 0 until et_modifyPrice holds text, and the finance watchers refuse to compute while it
     * is 0. Clearing the field leaves the last parsed value in place.
     */
    private double modifyPrice;
    private ImageView iv_logo;
    /**
     * Set to 0 by the first checkbox and to 1 by checkbox2 or checkbox3. Sent as-is on confirm.
     */
    private int insuranceStatus = 0;
    private CheckBox checkbox, checkbox2, checkbox3;

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_order;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("修改订单");
        setWindowTranslucentFlags();

        // Missing extras fall back to -1 for orderId and to 0 for price. The string extras may be
        // null.
        orderId = getIntent().getIntExtra("orderId", -1);
        double price = getIntent().getDoubleExtra("price", 0);
        String vehicleNo = getIntent().getStringExtra("vehicleNo");
        String orderNo = getIntent().getStringExtra("orderNo");
        String logo = getIntent().getStringExtra("logo");
        tv_affirm = findViewById(R.id.tv_affirm);
        tv_vehicleNo = findViewById(R.id.tv_vehicleNo);
        tv_orderNo = findViewById(R.id.tv_orderNo);
        sp_earnestMoney = findViewById(R.id.sp_earnestMoney);
        et_earnestMoney = findViewById(R.id.et_earnestMoney);
        tv_earnestMoney = findViewById(R.id.tv_earnestMoney);
        tv_price = findViewById(R.id.tv_price);
        tv_money = findViewById(R.id.tv_money);
        et_modifyPrice = findViewById(R.id.et_modifyPrice);
        tv_modifyPrice = findViewById(R.id.tv_modifyPrice);
        iv_logo = findViewById(R.id.iv_logo);
        sp_transportType = findViewById(R.id.sp_transportType);
        ll_transportType = findViewById(R.id.ll_transportType);
        sp_payMethod = findViewById(R.id.sp_payMethod);
        ll_payMethod = findViewById(R.id.ll_payMethod);
        tv_buyerFinanceCharge = findViewById(R.id.tv_buyerFinanceCharge);
        et_buyerFinanceCharge = findViewById(R.id.et_buyerFinanceCharge);
        sp_buyerFinanceCharge = findViewById(R.id.sp_buyerFinanceCharge);
        sp_sellerFinanceCharge = findViewById(R.id.sp_sellerFinanceCharge);
        tv_sellerFinanceCharge = findViewById(R.id.tv_sellerFinanceCharge);
        et_sellerFinanceCharge = findViewById(R.id.et_sellerFinanceCharge);
        sp_buyerFreight = findViewById(R.id.sp_buyerFreight);
        tv_buyerFreight = findViewById(R.id.tv_buyerFreight);
        et_buyerFreight = findViewById(R.id.et_buyerFreight);
        sp_sellerFreight = findViewById(R.id.sp_sellerFreight);
        tv_sellerFreight = findViewById(R.id.tv_sellerFreight);
        et_sellerFreight = findViewById(R.id.et_sellerFreight);
        checkbox = findViewById(R.id.checkbox);
        checkbox2 = findViewById(R.id.checkbox2);
        checkbox3 = findViewById(R.id.checkbox3);

        // The logo extra is a path appended to a fixed base address, and Glide loads the image
        // asynchronously.
        Glide.with(this).load("https://admin.shop.example/api" + logo).into(iv_logo);
        // tv_price formats the price through the jg string resource, while tv_money shows the raw
        // double followed by a unit suffix.
        tv_price.setText(String.format(getResources().getString(R.string.jg), price));
        tv_vehicleNo.setText(vehicleNo);
        tv_money.setText(price + "万");
        tv_orderNo.setText(orderNo);
        // The spinner listeners switch on positions, so item order matters. In unitItems, index 0
        // is "%" and index 1 is "￥", and five spinners share it. In transportItems, positions 0, 1
        // and 2 map to transportType 3, 2 and 1. In payMethodItems, positions 0, 1 and 2 map to
        // method 2, 1 and 3.
        List<String> unitItems = new ArrayList<>();
        List<String> transportItems = new ArrayList<>();
        List<String> payMethodItems = new ArrayList<>();
        unitItems.add("%");
        unitItems.add("￥");
        transportItems.add("卖方送货上门");
        transportItems.add("第三方物流运输");
        transportItems.add("买方自提");
        payMethodItems.add("全款支付");
        payMethodItems.add("全额融资");
        payMethodItems.add("首付+融资");
        sp_earnestMoney.attachDataSource(unitItems);
        sp_buyerFreight.attachDataSource(unitItems);
        sp_sellerFreight.attachDataSource(unitItems);
        sp_sellerFinanceCharge.attachDataSource(unitItems);
        sp_buyerFinanceCharge.attachDataSource(unitItems);
        sp_transportType.attachDataSource(transportItems);
        sp_payMethod.setType(1);
        sp_payMethod.attachDataSource(payMethodItems);

        tv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastClick is keyed on the view id, so rapid repeat taps on confirm are
                // dropped before any validation or request.
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                // Checks run in order and stop at the first failure, so only one prompt shows per
                // tap. The new price is always required.
                if (StringUtil.isEmpty(getEd(et_modifyPrice))) {
                    showToast("请输入修改金额");
                    return;
                }
                // method 3 is the third payment item. Only that item shows ll_payMethod, so only
                // then must both split amounts be filled.
                if (method == 3) {
                    if (StringUtil.isEmpty(getEd(et_buyerFinanceCharge))) {
                        showToast("请输入首付金额");
                        return;
                    }
                }
                if (method == 3) {
                    if (StringUtil.isEmpty(getEd(et_sellerFinanceCharge))) {
                        showToast("请输入融资金额");
                        return;
                    }
                }
                // transportType 2 is the second transport item. Only that item shows
                // ll_transportType, so only then are both freight shares required.
                if (transportType == 2) {
                    if (StringUtil.isEmpty(getEd(et_buyerFreight))) {
                        showToast("请输入买方承担金额");
                        return;
                    }
                }
                if (transportType == 2) {
                    if (StringUtil.isEmpty(getEd(et_sellerFreight))) {
                        showToast("请输入卖方承担金额");
                        return;
                    }
                }
                if (StringUtil.isEmpty(getEd(et_earnestMoney))) {
                    showToast("请输入定金");
                    return;
                }
                Map map = new HashMap<>();
                // The deposit is parsed straight from the earnest money field's text.
                map.put("deposit", Double.parseDouble(getEd(et_earnestMoney)));
                // depositType carries the value set by the earnest money spinner, and
                // financeChargeType the unit of the down payment/financing split: 1 for "%" and 0
                // for "￥".
                map.put("depositType", depositType);
                // insuranceItem gets 1 when checkbox2 is checked and 2 when checkbox3 is checked.
                // It is an empty list when neither is checked.
                List<Integer> insuranceItems = new ArrayList<>();
                if (checkbox2.isChecked()) {
                    insuranceItems.add(1);
                }
                if (checkbox3.isChecked()) {
                    insuranceItems.add(2);
                }
                map.put("insuranceItem", insuranceItems);
                map.put("financeChargeType", financeType == 0 ? 1 : 0);
                map.put("freightType", freightType);
                map.put("insuranceStatus", insuranceStatus);
                map.put("orderId", orderId);
                map.put("payMethod", method);
                // The split keys appear only when method is 3, so for other payment methods the
                // JSON has no sellerFinanceCharge or buyerFinanceCharge at all.
                if (method == 3) {
                    map.put("sellerFinanceCharge", Double.parseDouble(getEd(et_sellerFinanceCharge)));
                    map.put("buyerFinanceCharge", Double.parseDouble(getEd(et_buyerFinanceCharge)));
                }
                map.put("transportType", transportType);
                // Freight shares are sent only for transportType 2, in the unit given by
                // freightType.
                if (transportType == 2) {
                    map.put("buyerFreight", Double.parseDouble(getEd(et_buyerFreight)));
                    map.put("sellerFreight", Double.parseDouble(getEd(et_sellerFreight)));
                }
                // The price comes from the modifyPrice field kept by the et_modifyPrice watcher,
                // not from a fresh parse of the field's text.
                map.put("vehiclePrice", modifyPrice);
                String params = new Gson().toJson(map);
                updateOrder(params);
            }
        });
        // Position 0 ("%") sets freightType 1 and hides the unit labels. Position 1 ("￥") sets
        // freightType 0 and shows them. Both positions clear the two freight fields so that no
        // value stays in a stale unit.
        sp_buyerFreight.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        freightType = 1;
                        et_buyerFreight.setText("");
                        et_sellerFreight.setText("");
                        tv_buyerFreight.setVisibility(View.GONE);
                        tv_sellerFreight.setVisibility(View.GONE);
                        break;
                    case 1:
                        freightType = 0;
                        et_buyerFreight.setText("");
                        et_sellerFreight.setText("");
                        tv_buyerFreight.setVisibility(View.VISIBLE);
                        tv_sellerFreight.setVisibility(View.VISIBLE);
                        break;
                }
                // Keeps the seller freight spinner on the same unit, so the pair is always either
                // both percent or both amount. The seller spinner's listener below does the
                // reverse.
                sp_sellerFreight.setSelectedIndex(position);
            }
        });
        sp_sellerFreight.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        freightType = 1;
                        et_buyerFreight.setText("");
                        et_sellerFreight.setText("");
                        tv_buyerFreight.setVisibility(View.GONE);
                        tv_sellerFreight.setVisibility(View.GONE);
                        break;
                    case 1:
                        freightType = 0;
                        et_buyerFreight.setText("");
                        et_sellerFreight.setText("");
                        tv_buyerFreight.setVisibility(View.VISIBLE);
                        tv_sellerFreight.setVisibility(View.VISIBLE);
                        break;
                }
                sp_buyerFreight.setSelectedIndex(position);
            }
        });
        sp_sellerFinanceCharge.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // financeType takes the raw position (0 for "%", 1 for "￥"). The finance watchers
                // switch on it to choose between a 100 cap and a modifyPrice cap.
                financeType = position;
                switch (position) {
                    case 0:
                        et_buyerFinanceCharge.setText("");
                        et_sellerFinanceCharge.setText("");
                        tv_buyerFinanceCharge.setVisibility(View.GONE);
                        tv_sellerFinanceCharge.setVisibility(View.GONE);
                        break;
                    case 1:
                        et_buyerFinanceCharge.setText("");
                        et_sellerFinanceCharge.setText("");
                        tv_buyerFinanceCharge.setVisibility(View.VISIBLE);
                        tv_sellerFinanceCharge.setVisibility(View.VISIBLE);
                        break;
                }
                // Moves the partner spinner to the same index, so both finance fields share one
                // unit.
                sp_buyerFinanceCharge.setSelectedIndex(position);
            }
        });
        sp_buyerFinanceCharge.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {//首付
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Same logic as the seller finance spinner, so a change on either spinner sets
                // financeType and clears both fields.
                financeType = position;
                switch (position) {
                    case 0:
                        et_sellerFinanceCharge.setText("");
                        et_buyerFinanceCharge.setText("");
                        tv_buyerFinanceCharge.setVisibility(View.GONE);
                        tv_sellerFinanceCharge.setVisibility(View.GONE);
                        break;
                    case 1:
                        et_sellerFinanceCharge.setText("");
                        et_buyerFinanceCharge.setText("");
                        tv_sellerFinanceCharge.setVisibility(View.VISIBLE);
                        tv_buyerFinanceCharge.setVisibility(View.VISIBLE);
                        break;
                }
                sp_sellerFinanceCharge.setSelectedIndex(position);
            }
        });
        // When the user types in the buyer field, the buyer watcher raises buyerFreightEditing and
        // writes the seller field. The seller watcher sees buyerFreightEditing and returns without
        // writing back. The seller's afterTextChanged then lowers buyerFreightEditing, and the
        // buyer's own afterTextChanged lowers sellerFreightEditing. Without the flags, each setText
        // would start the other watcher without end.
        et_buyerFreight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sellerFreightEditing) {
                    return;
                }
                buyerFreightEditing = true;
                // Empty text returns before Double.parseDouble, so clearing the field does not
                // touch its partner.
                if (StringUtil.isEmpty(s.toString())) {
                    return;
                }
                double rate = Double.parseDouble(s.toString());
                // Only percent mode (freightType 1) derives the partner. In amount mode the two
                // freight fields are edited independently.
                if (freightType == 1) {
                    // Typing 150 rewrites this field to "100" and uses rate 100, so the seller
                    // field gets String.valueOf(Utils.sub(100, 100)).
                    if (rate > 100) {
                        et_buyerFreight.setText("100");
                        rate = 100;
                    }
                    et_sellerFreight.setText(String.valueOf(Utils.sub(100, rate)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                sellerFreightEditing = false;
            }
        });
        et_sellerFreight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the mirror of the buyer freight watcher: it raises sellerFreightEditing, and
                // the buyer watcher's own flag check keeps the write from echoing back.
                if (buyerFreightEditing) {
                    return;
                }
                sellerFreightEditing = true;
                if (StringUtil.isEmpty(s.toString())) {
                    return;
                }
                double rate = Double.parseDouble(s.toString());
                if (freightType == 1) {
                    if (rate > 100) {
                        et_sellerFreight.setText("100");
                        rate = 100;
                    }
                    et_buyerFreight.setText(String.valueOf(Utils.sub(100, rate)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowers the buyer watcher's flag once this field's edit is complete.
                buyerFreightEditing = false;
            }
        });
        et_buyerFinanceCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the down payment watcher. It pairs with the financing watcher through
                // downPaymentEditing and financingEditing in the same way the freight pair does.
                if (financingEditing) {
                    return;
                }
                downPaymentEditing = true;
                if (StringUtil.isEmpty(s.toString())) {
                    return;
                }
                // Both modes need a price, so with no price entered yet it shows a prompt and
                // empties both fields. Those setText calls re-enter the watchers with empty text,
                // which return early.
                if (modifyPrice == 0) {
                    showToast("请输入修改价格");
                    et_sellerFinanceCharge.setText("");
                    et_buyerFinanceCharge.setText("");
                    return;
                }
                double rate = Double.parseDouble(s.toString());
                // Case 0 is percent and caps at 100. Case 1 is amount and caps at modifyPrice. The
                // partner field gets Utils.sub of the cap and the capped rate.
                switch (financeType) {
                    case 0:
                        if (rate > 100) {
                            et_buyerFinanceCharge.setText("100");
                            rate = 100;
                        }
                        et_sellerFinanceCharge.setText(String.valueOf(Utils.sub(100, rate)));
                        break;
                    case 1:
                        // With modifyPrice 20, typing 25 rewrites this field to "20.0"
                        // (String.valueOf of a double) and sets rate to 20, so the partner gets
                        // Utils.sub(20, 20).
                        if (rate > modifyPrice) {
                            rate = modifyPrice;
                            et_buyerFinanceCharge.setText(String.valueOf(modifyPrice));
                        }
                        et_sellerFinanceCharge.setText(String.valueOf(Utils.sub(modifyPrice, rate)));
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowers the financing watcher's flag after this field settles, so the next user
                // edit there is handled normally.
                financingEditing = false;
            }
        });
        et_sellerFinanceCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the financing watcher. It mirrors the down payment watcher with the
                // roles swapped: it writes the down payment field from Utils.sub of the cap and
                // the capped rate.
                if (downPaymentEditing) {
                    return;
                }
                financingEditing = true;
                if (StringUtil.isEmpty(s.toString())) {
                    return;
                }
                if (modifyPrice == 0) {
                    showToast("请输入修改价格");
                    et_sellerFinanceCharge.setText("");
                    et_buyerFinanceCharge.setText("");
                    return;
                }
                double rate = Double.parseDouble(s.toString());
                switch (financeType) {
                    case 0:
                        if (rate > 100) {
                            et_sellerFinanceCharge.setText("100");
                            rate = 100;
                        }
                        et_buyerFinanceCharge.setText(String.valueOf(Utils.sub(100, rate)));
                        break;
                    case 1:
                        if (rate > modifyPrice) {
                            rate = modifyPrice;
                            et_sellerFinanceCharge.setText(String.valueOf(modifyPrice));
                        }
                        et_buyerFinanceCharge.setText(String.valueOf(Utils.sub(modifyPrice, rate)));
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowers the down payment watcher's flag after this field's change completes.
                downPaymentEditing = false;
            }
        });
        sp_earnestMoney.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Position 0 ("%") sets depositType 1 and hides the unit label but keeps the
                // typed deposit. Position 1 ("￥") clears the deposit, shows the label and sets 0.
                switch (position) {
                    case 0:
                        depositType = 1;
                        tv_earnestMoney.setVisibility(View.GONE);
                        break;
                    case 1:
                        et_earnestMoney.setText("");
                        tv_earnestMoney.setVisibility(View.VISIBLE);
                        depositType = 0;
                        break;
                }
            }
        });
        sp_payMethod.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Positions 0 and 1 (full payment, full financing) hide the split section.
                // Position 2 (down payment plus financing) sets method 3 and shows it. The split
                // fields keep their text while hidden but are sent only for method 3.
                switch (position) {
                    case 0:
                        method = 2;
                        ll_payMethod.setVisibility(View.GONE);
                        break;
                    case 1:
                        method = 1;
                        ll_payMethod.setVisibility(View.GONE);
                        break;
                    case 2:
                        method = 3;
                        ll_payMethod.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        sp_transportType.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Only position 1 (third-party logistics) sets transportType 2 and shows the
                // freight split. The other positions hide it.
                switch (position) {
                    case 0:
                        transportType = 3;
                        ll_transportType.setVisibility(View.GONE);
                        break;
                    case 1:
                        transportType = 2;
                        ll_transportType.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        transportType = 1;
                        ll_transportType.setVisibility(View.GONE);
                        break;
                }
            }
        });
        et_modifyPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Uses afterTextChanged, so modifyPrice is parsed once the edit is complete. The unit
            // label becomes visible on the first non-empty value and stays visible.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty(s.toString())) {
                    return;
                }
                tv_modifyPrice.setVisibility(View.VISIBLE);
                modifyPrice = Double.parseDouble(s.toString());
            }
        });
        // Checking this box unchecks checkbox2 and checkbox3 and sets insuranceStatus 0. Checking
        // either of those unchecks this one and sets 1. Unchecking any box never changes
        // insuranceStatus, so clearing every box keeps the last value.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    insuranceStatus = 0;
                    checkbox2.setChecked(false);
                    checkbox3.setChecked(false);
                }
            }
        });
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox.setChecked(false);
                    insuranceStatus = 1;
                }
            }
        });
        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox.setChecked(false);
                    insuranceStatus = 1;
                }
            }
        });
    }

    /**
     * Posts the JSON to UrlUtil.UPDATE_ORDER through OkHttpUtil.doPost. OkHttp runs the callbacks
     * off the main thread, so every UI step is posted with runOnUiThread. OkHttpUtil.closePd is
     * called on both outcomes.
     */
    private void updateOrder(final String params) {
        OkHttpUtil.doPost(this, UrlUtil.UPDATE_ORDER
                , params
                , true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtil.closePd();
                                // Any IOException, whether a timeout or no network, gets the same
                                // connection prompt, and the screen stays open for another try.
                                DialogUtil.getInstance().showToast(ModifyOrderActivity.this, "连接超时，请检查您的网络");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        OkHttpUtil.closePd();
                        // The body is read here, on the callback thread, because string() blocks
                        // and can be consumed only once. Only the resulting String crosses to the
                        // UI thread.
                        final String result = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // JSONUtil.isStatus decides success. On success the activity
                                // finishes and returns to its caller. On failure it stays open and
                                // shows JSONUtil.getMessage from the same response.
                                if (JSONUtil.isStatus(result)) {
                                    finish();
                                } else {
                                    DialogUtil.getInstance().showToast(ModifyOrderActivity.this, JSONUtil.getMessage(result));
                                }
                            }
                        });
                    }
                });
    }
}
