/*
 * Collects a logistics application for the item passed in under the "bean" intent extra and posts
 * it to the server. initView binds every input and makes this activity the click listener for the
 * submit button and the date field. onClick either opens the date picker, which writes a
 * yyyy-MM-dd day into tv_startTime, or checks every input and then calls apply. apply reads the
 * same views again, builds a JSON body with Gson, sends it through OkHttpUtil.doPost and handles
 * the reply on the UI thread. bean must be set in initView before apply runs, because apply reads
 * its goods id.
 */
package com.ss.kuxiao.application.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.FinancingItem;
import com.ss.kuxiao.application.util.CustomDatePicker;
import com.ss.kuxiao.application.util.DateFormatUtils;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Des:物流申请界面
 */
public class DistributionApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tv_startTime is not an input box but a tappable field whose text the date picker fills; its
     * text is sent as the delivery time.
     */
    private TextView tv_submit, tv_startTime;
    /**
     * Item received from the previous screen; apply uses only its goods id, as the goodsId of the
     * request.
     */
    private FinancingItem.RowsBean bean;
    /**
     * Each of these inputs is checked in onClick and read again in apply, and must be non-blank
     * after trimming; et_financingType supplies the logisticsType value.
     */
    private EditText et_brandName, et_timeLimit, et_corporateAddress, et_corporateName, et_deliveryAddress,
            et_vin, et_vehicleModelDesc, et_vehicleModel,
            et_unifiedCreditCode, et_transactionPrice, et_telphone, et_openBankNo, et_openBank,
            et_interiorDecoration, et_guidancePrice, et_financingType, et_exteriorDecoration
            ;
    private EditText et_receivingAddress;

    @Override
    protected int getLayout() {
        return R.layout.activity_distribution_apply;
    }

    @Override
    protected void initView() {
        setTitle("物流申请");
        setBack();
        setWindowTranslucentFlags();
        // Read once here; DistributionDetailsActivity puts the item under the same "bean" key.
        bean = (FinancingItem.RowsBean) getIntent().getSerializableExtra("bean");

        et_vin = findViewById(R.id.et_vin);
        et_vehicleModelDesc = findViewById(R.id.et_vehicleModelDesc);
        et_vehicleModel = findViewById(R.id.et_vehicleModel);
        et_unifiedCreditCode = findViewById(R.id.et_unifiedCreditCode);
        et_transactionPrice = findViewById(R.id.et_transactionPrice);
        et_telphone = findViewById(R.id.et_telphone);
        et_openBankNo = findViewById(R.id.et_openBankNo);
        et_openBank = findViewById(R.id.et_openBank);
        et_interiorDecoration = findViewById(R.id.et_interiorDecoration);
        et_guidancePrice = findViewById(R.id.et_guidancePrice);
        et_financingType = findViewById(R.id.et_financingType);
        et_exteriorDecoration = findViewById(R.id.et_exteriorDecoration);
        et_corporateName = findViewById(R.id.et_corporateName);
        et_corporateAddress = findViewById(R.id.et_corporateAddress);
        et_brandName = findViewById(R.id.et_brandName);
        tv_submit = findViewById(R.id.tv_submit);
        et_timeLimit = findViewById(R.id.et_timeLimit);
        et_receivingAddress = findViewById(R.id.et_receivingAddress);
        et_deliveryAddress = findViewById(R.id.et_deliveryAddress);
        tv_startTime = findViewById(R.id.tv_startTime);

        // Both clickable views share onClick, which tells them apart by view id.
        tv_submit.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);

    }

    /**
     * Opens a date-only picker that starts on today and reaches five years ahead, and writes the
     * chosen day into view as yyyy-MM-dd. The SuppressLint covers a SimpleDateFormat built without
     * an explicit Locale.
     */
    @SuppressLint("SimpleDateFormat")
    private void showDatePicker(final TextView view) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date());

        final Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date());

        // Upper bound of the picker is five years after now; startTime is now, so only days from
        // today onward can be chosen.
        endTime.add(Calendar.YEAR, 5);
        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                try {
                    // The timestamp is turned into a Date with StringUtil.longToDate and then
                    // formatted by sdf; if either step throws, the exception is printed and the
                    // view keeps its old text.
                    Date date = StringUtil.longToDate(timestamp, "yyyy-MM-dd");
                    view.setText(sdf.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, startTime, endTime);
        customDatePicker.setCancelable(false);
        customDatePicker.setCanShowPreciseTime(false);
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);
        // The picker opens on the start time, turned into a string by DateFormatUtils.long2Str, so
        // the current day is preselected.
        customDatePicker.show(DateFormatUtils.long2Str(startTime.getTimeInMillis(), false));

    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastClick flags for this view id are dropped before the switch runs.
        if (Utils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.tv_startTime:
                showDatePicker(tv_startTime);
                break;
            case R.id.tv_submit:
                // Checks stop at the first field whose trimmed text is empty and show that field's
                // hint as the toast, so each hint doubles as the error prompt; for example, a
                // blank brand name with everything else filled shows the brand hint and nothing is
                // sent.
                if (StringUtil.isEmpty(et_brandName.getText().toString().trim())) {
                    showToast(et_brandName.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_timeLimit.getText().toString().trim())) {
                    showToast(et_timeLimit.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_corporateAddress.getText().toString().trim())) {
                    showToast(et_corporateAddress.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_corporateName.getText().toString().trim())) {
                    showToast(et_corporateName.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_exteriorDecoration.getText().toString().trim())) {
                    showToast(et_exteriorDecoration.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_financingType.getText().toString().trim())) {
                    showToast(et_financingType.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_guidancePrice.getText().toString().trim())) {
                    showToast(et_guidancePrice.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_interiorDecoration.getText().toString().trim())) {
                    showToast(et_interiorDecoration.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_openBank.getText().toString().trim())) {
                    showToast(et_openBank.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_receivingAddress.getText().toString().trim())) {
                    showToast(et_receivingAddress.getHint().toString());
                    return;
                }

                if (StringUtil.isEmpty(et_openBankNo.getText().toString().trim())) {
                    showToast(et_openBankNo.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_telphone.getText().toString().trim())) {
                    showToast(et_telphone.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_transactionPrice.getText().toString().trim())) {
                    showToast(et_transactionPrice.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_unifiedCreditCode.getText().toString().trim())) {
                    showToast(et_unifiedCreditCode.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_vehicleModel.getText().toString().trim())) {
                    showToast(et_vehicleModel.getHint().toString());
                    return;
                }

                if (StringUtil.isEmpty(et_deliveryAddress.getText().toString().trim())) {
                    showToast(et_deliveryAddress.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_vehicleModelDesc.getText().toString().trim())) {
                    showToast(et_vehicleModelDesc.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_vin.getText().toString().trim())) {
                    showToast(et_vin.getHint().toString());
                    return;
                }
                // Checked last; if tv_startTime has no text its hint is shown, so a day must be
                // picked before apply can run.
                if (StringUtil.isEmpty(tv_startTime.getText().toString().trim())) {
                    showToast(tv_startTime.getHint().toString());
                    return;
                }

                // Reached only when every check above found text.
                apply();
                break;
        }
    }

    /**
     * Builds the request from the trimmed texts of the views checked in onClick, plus the goods id
     * from bean, and posts it. Prices and the service term go out as strings, with no number
     * conversion here.
     */
    private void apply() {
        Map<String, Object> map = new HashMap<>();
        // Links the application to the item that was passed in from the details screen.
        map.put("goodsId", bean.getGoodsId());
        //品牌
        map.put("brandName", et_brandName.getText().toString().trim());
        //企业地址
        map.put("corporateAddress", et_corporateAddress.getText().toString().trim());
        //企业名称
        map.put("corporateName", et_corporateName.getText().toString().trim());
        //提车地址
        map.put("deliveryAddress", et_deliveryAddress.getText().toString().trim());
        //提车时间
        map.put("deliveryTime", tv_startTime.getText().toString().trim());
        //外机颜色
        map.put("exteriorDecoration", et_exteriorDecoration.getText().toString().trim());
        //指导价格
        map.put("guidancePrice", et_guidancePrice.getText().toString().trim());
        //内机颜色
        map.put("interiorDecoration", et_interiorDecoration.getText().toString().trim());
        //物流方式
        map.put("logisticsType", et_financingType.getText().toString().trim());
        //开户行
        map.put("openBank", et_openBank.getText().toString().trim());
        //账号
        map.put("openBankNo", et_openBankNo.getText().toString().trim());

        //到货地址
        map.put("receivingAddress", et_receivingAddress.getText().toString().trim());
        //电话
        map.put("telphone", et_telphone.getText().toString().trim());
        //服务年限
        map.put("timeLimit", et_timeLimit.getText().toString().trim());
        //成交价格
        map.put("transactionPrice", et_transactionPrice.getText().toString().trim());
        //统一信用代码
        map.put("unifiedCreditCode", et_unifiedCreditCode.getText().toString().trim());
        //车型
        map.put("vehicleModel", et_vehicleModel.getText().toString().trim());
        //车型说明
        map.put("vehicleModelDesc", et_vehicleModelDesc.getText().toString().trim());
        //vin
        map.put("vin", et_vin.getText().toString().trim());
        // Gson writes the map as one flat JSON object; HashMap has no fixed order, so the key
        // order in the output may vary.
        String json = new Gson().toJson(map);
        // Posts to UrlUtil.LOGISTICS. Views may only be touched on the main thread, so each
        // callback hands its UI work to runOnUiThread.
        OkHttpUtil.doPost(this, UrlUtil.LOGISTICS, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a transport failure, OkHttpUtil.closePd runs and then a fixed
                        // network-timeout toast is shown; the screen stays open with its inputs
                        // intact.
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(DistributionApplyActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before switching threads, and kept in a final local so
                // the Runnable can use it.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides success from the reply text. On success a
                        // toast is shown and the activity finishes. Otherwise OkHttpUtil.closePd
                        // runs, the server message from JSONUtil.getMessage is shown, and the form
                        // stays filled.
                        if (JSONUtil.isStatus(result)) {
                            showToast("申请成功，工作人员近期会和您联系，请保持电话畅通！");
                            finish();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(DistributionApplyActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });

            }
        });
    }
}
