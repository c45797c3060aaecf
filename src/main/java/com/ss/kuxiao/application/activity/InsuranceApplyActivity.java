/*
 * Collects an insurance application for the goods item passed in the launching intent and submits
 * it as JSON. initView reads the item from the "bean" extra and routes the submit button and both
 * date labels to onClick. The date labels open a day picker, while submit runs a chain of blank
 * checks before apply builds the request. apply posts to UrlUtil.INSURE through OkHttpUtil, and
 * both callbacks switch to the UI thread before touching views. On a success status the activity
 * shows a confirmation and finishes; otherwise it closes the progress dialog and shows the server
 * message.
 */
package com.ss.kuxiao.application.activity;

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

public class InsuranceApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each input's hint text doubles as the message shown when it is left blank, so a hint change
     * also changes what the user is told on submit.
     */
    private EditText et_vin, et_vehicleModelDesc, et_vehicleModel, et_unifiedCreditCode, et_transactionPrice, et_telphone, et_openBankNo, et_openBank, et_loanAmount, et_interiorDecoration;
    private EditText et_guidancePrice, et_financingType, et_exteriorDecoration, et_corporateName, et_corporateAddress, et_brandName;
    /**
     * Item chosen on the previous screen; apply reads only its goodsId, so it must be set from the
     * intent before submit is reachable.
     */
    private FinancingItem.RowsBean bean;
    /**
     * The start and end labels are filled only by the date picker, then read back as plain text by
     * onClick and apply.
     */
    private TextView tv_submit, tv_endTime, tv_startTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_insurance_apply;
    }

    @Override
    protected void initView() {
        setTitle("保险申请");
        setBack();
        setWindowTranslucentFlags();
        // Read once here and kept for apply; the key "bean" is the one InsuranceDetailsActivity
        // puts in its bundle.
        bean = (FinancingItem.RowsBean) getIntent().getSerializableExtra("bean");
        et_vin = findViewById(R.id.et_vin);
        et_vehicleModelDesc = findViewById(R.id.et_vehicleModelDesc);
        et_vehicleModel = findViewById(R.id.et_vehicleModel);
        et_unifiedCreditCode = findViewById(R.id.et_unifiedCreditCode);
        et_transactionPrice = findViewById(R.id.et_transactionPrice);
        et_telphone = findViewById(R.id.et_telphone);
        et_openBankNo = findViewById(R.id.et_openBankNo);
        et_openBank = findViewById(R.id.et_openBank);
        et_loanAmount = findViewById(R.id.et_loanAmount);
        et_interiorDecoration = findViewById(R.id.et_interiorDecoration);
        et_guidancePrice = findViewById(R.id.et_guidancePrice);
        et_financingType = findViewById(R.id.et_financingType);
        et_exteriorDecoration = findViewById(R.id.et_exteriorDecoration);
        et_corporateName = findViewById(R.id.et_corporateName);
        et_corporateAddress = findViewById(R.id.et_corporateAddress);
        et_brandName = findViewById(R.id.et_brandName);
        tv_submit = findViewById(R.id.tv_submit);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_startTime = findViewById(R.id.tv_startTime);
        // All three clickable views share onClick, which tells them apart by view id.
        tv_submit.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
    }

    /**
     * Opens a day-level picker whose range runs from now to five years later and writes the chosen
     * day into the given label as yyyy-MM-dd text. The same method serves both the start and end
     * labels, so each picker is bounded on its own by that window.
     */
    private void showDatePicker(final TextView view) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date());

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date());
        // Upper bound of the range: if today falls in year N, the latest selectable day is the
        // same day in year N + 5.
        endTime.add(Calendar.YEAR, 5);

        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                try {
                    // The timestamp is turned into a Date by StringUtil.longToDate and then
                    // formatted again with the local pattern; on any exception the trace is
                    // printed and the label keeps its previous text.
                    Date time = StringUtil.longToDate(timestamp, "yyyy-MM-dd");
                    String timeStr = dateFormat.format(time);
                    view.setText(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, startTime, endTime);
        customDatePicker.setCancelable(false);
        customDatePicker.setCanShowPreciseTime(false);
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);
        // The initial selection is the lower bound, i.e. the current moment, passed as text from
        // DateFormatUtils.long2Str.
        customDatePicker.show(DateFormatUtils.long2Str(startTime.getTimeInMillis(), false));
    }

    @Override
    public void onClick(View view) {
        // Utils.isFastClick is given the view id; when it returns true the click is dropped before
        // any branch runs.
        if (Utils.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_endTime:
                showDatePicker(tv_endTime);
                break;
            case R.id.tv_startTime:
                showDatePicker(tv_startTime);
                break;
            case R.id.tv_submit:
                // Checks run in a fixed order and stop at the first blank field, so one tap shows
                // at most one message. Trimmed text is tested, so input of only spaces counts as
                // blank. For example, with brand name filled and corporate address empty, the
                // address hint is shown and nothing is sent.
                if (StringUtil.isEmpty(et_brandName.getText().toString().trim())) {
                    showToast(et_brandName.getHint().toString());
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
                if (StringUtil.isEmpty(et_loanAmount.getText().toString().trim())) {
                    showToast(et_loanAmount.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_openBank.getText().toString().trim())) {
                    showToast(et_openBank.getHint().toString());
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
                if (StringUtil.isEmpty(et_vehicleModelDesc.getText().toString().trim())) {
                    showToast(et_vehicleModelDesc.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(et_vin.getText().toString().trim())) {
                    showToast(et_vin.getHint().toString());
                    return;
                }
                // Dates are checked last; since only the picker sets them, a blank label means no
                // day was picked.
                if (StringUtil.isEmpty(tv_startTime.getText().toString().trim())) {
                    showToast(tv_startTime.getHint().toString());
                    return;
                }
                if (StringUtil.isEmpty(tv_endTime.getText().toString().trim())) {
                    showToast(tv_endTime.getHint().toString());
                    return;
                }
                // Reached only when all sixteen inputs and both date labels are non-blank.
                apply();
                break;
        }
    }

    /**
     * Builds the request map from the trimmed text of every field plus the bean's goodsId,
     * serialises it with Gson and posts it asynchronously.
     */
    private void apply() {
        Map<String, Object> param = new HashMap<>();
        param.put("goodsId", bean.getGoodsId());
        param.put("brandName", et_brandName.getText().toString().trim());
        param.put("corporateAddress", et_corporateAddress.getText().toString().trim());
        param.put("corporateName", et_corporateName.getText().toString().trim());
        param.put("exteriorDecoration", et_exteriorDecoration.getText().toString().trim());
        param.put("guidancePrice", et_guidancePrice.getText().toString().trim());
        // Keys do not mirror view names: the loan amount field is sent as insureAmount and the
        // financing type field as insureType, so server key changes belong in this map, not in the
        // layout ids.
        param.put("insureAmount", et_loanAmount.getText().toString().trim());
        param.put("interiorDecoration", et_interiorDecoration.getText().toString().trim());
        param.put("insureEndTime", tv_endTime.getText().toString().trim());
        param.put("insureStartTime", tv_startTime.getText().toString().trim());
        param.put("insureType", et_financingType.getText().toString().trim());
        param.put("openBank", et_openBank.getText().toString().trim());
        param.put("openBankNo", et_openBankNo.getText().toString().trim());
        param.put("telphone", et_telphone.getText().toString().trim());
        param.put("transactionPrice", et_transactionPrice.getText().toString().trim());
        param.put("unifiedCreditCode", et_unifiedCreditCode.getText().toString().trim());
        param.put("vehicleModel", et_vehicleModel.getText().toString().trim());
        param.put("vehicleModelDesc", et_vehicleModelDesc.getText().toString().trim());
        param.put("vin", et_vin.getText().toString().trim());
        Gson gson = new Gson();
        String json = gson.toJson(param);
        OkHttpUtil.doPost(this, UrlUtil.INSURE, json, false, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so closing the progress dialog and
                // showing the toast are posted back with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(InsuranceApplyActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, because network reads are not
                // allowed on the main thread and a body can be consumed only once; only the
                // resulting string crosses to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides success from the raw response text; on failure
                        // the activity stays open with all entries intact, so the user can retry.
                        if (JSONUtil.isStatus(result)) {
                            showToast("申请成功，工作人员近期会和您联系，请保持电话畅通！");
                            finish();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(InsuranceApplyActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }
}
