/*
 * Collects a financing application for one product and submits it. The product row arrives as the
 * "bean" extra and supplies only the goodsId; every other value comes from the sixteen text fields
 * and two date labels on the form. Tapping either date label opens a picker limited to the next
 * five years, which writes a yyyy-MM-dd string back into that label. Tapping submit checks the
 * eighteen inputs in a fixed order and stops at the first blank one. Otherwise it posts them as
 * one JSON object, and success closes the screen.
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

public class FinancingApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each field's layout hint doubles as its validation message in onClick, and its trimmed text
     * is sent under the matching JSON key in financing.
     */
    private EditText et_brandName,et_corporateAddress,et_corporateName,et_exteriorDecoration,et_financingType,
            et_guidancePrice, et_interiorDecoration, et_loanAmount, et_openBank, et_openBankNo, et_telphone,
            et_transactionPrice,et_unifiedCreditCode, et_vehicleModel, et_vehicleModelDesc, et_vin;
    /**
     * The two date labels are filled only through showDatePicker; tv_submit starts validation and
     * submission.
     */
    private TextView tv_endTime, tv_startTime, tv_submit;

    /**
     * Product row passed in by the launching screen. financing reads its goodsId, so the activity
     * must be started with a "bean" extra.
     */
    private FinancingItem.RowsBean bean;

    @Override
    protected int getLayout() {
        return R.layout.activity_financing_apply;
    }

    @Override
    protected void initView() {
        setTitle("融资申请");
        setBack();
        setWindowTranslucentFlags();
        // FinancingActivity and FinancingDetailsActivity both put the row under this key before
        // opening the form.
        bean = (FinancingItem.RowsBean)getIntent().getSerializableExtra("bean");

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

        // Only these three views get the click listener; the edit fields take input directly.
        tv_submit.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
    }

    //创建时间选择器
    private void showDatePicker(final TextView view) {
        // The picker callback captures this formatter, so every chosen date is rendered with the
        // same pattern that is later sent.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 日期格式为yyyy-MM-dd
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(new Date());
        // The selectable range runs from the current instant to five calendar years later.
        // calendarStart is also the date the picker opens on.
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date());
        calendarEnd.add(Calendar.YEAR,5);
        CustomDatePicker datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                try {
                    // The timestamp is turned into a Date and formatted with the same pattern,
                    // giving a plain day string. If conversion throws, the stack trace is printed
                    // and the label keeps its previous text.
                    Date date = StringUtil.longToDate(timestamp, "yyyy-MM-dd");
                    String dateString = dateFormat.format(date);
                    view.setText(dateString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, calendarStart, calendarEnd);
        //不允许点击屏幕或物理返回键关闭
        datePicker.setCancelable(false);
        //不显示时和分
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
        // The picker opens on calendarStart, today, rendered to a string by
        // DateFormatUtils.long2Str.
        datePicker.show(DateFormatUtils.long2Str(calendarStart.getTimeInMillis(),false));
    }





    @Override
    public void onClick(View view) {
        // When Utils.isFastClick returns true for this view id, the tap is ignored before any
        // picker or request starts.
        if(Utils.isFastClick(view.getId())){
            return;
        }
        switch (view.getId()){
            case R.id.tv_endTime:
                // Each picker writes only into the label it was opened for; the start and end
                // dates are picked separately.
                showDatePicker(tv_endTime);
                break;
            case R.id.tv_startTime:
                showDatePicker(tv_startTime);
                break;
            case R.id.tv_submit:
                // Checks run top to bottom and return at the first blank field, showing that
                // field's hint as the message. For example, with both brand name and VIN empty,
                // only the brand name hint appears. Whitespace-only input counts as blank because
                // of trim. Every checked view needs a hint in the layout, since getHint() returns
                // null when none is set and toString() would then throw.
                if(StringUtil.isEmpty(et_brandName.getText().toString().trim())){
                    showToast(et_brandName.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_corporateAddress.getText().toString().trim())){
                    showToast(et_corporateAddress.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_corporateName.getText().toString().trim())){
                    showToast(et_corporateName.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_exteriorDecoration.getText().toString().trim())){
                    showToast(et_exteriorDecoration.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_financingType.getText().toString().trim())){
                    showToast(et_financingType.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_guidancePrice.getText().toString().trim())){
                    showToast(et_guidancePrice.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_interiorDecoration.getText().toString().trim())){
                    showToast(et_interiorDecoration.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_loanAmount.getText().toString().trim())){
                    showToast(et_loanAmount.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_openBank.getText().toString().trim())){
                    showToast(et_openBank.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_openBankNo.getText().toString().trim())){
                    showToast(et_openBankNo.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_telphone.getText().toString().trim())){
                    showToast(et_telphone.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_transactionPrice.getText().toString().trim())){
                    showToast(et_transactionPrice.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_unifiedCreditCode.getText().toString().trim())){
                    showToast(et_unifiedCreditCode.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_vehicleModel.getText().toString().trim())){
                    showToast(et_vehicleModel.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_vehicleModelDesc.getText().toString().trim())){
                    showToast(et_vehicleModelDesc.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(et_vin.getText().toString().trim())){
                    showToast(et_vin.getHint().toString());
                    return;
                }
                // The date labels are checked last, after all sixteen text fields, and need hints
                // of their own for the message.
                if(StringUtil.isEmpty(tv_startTime.getText().toString().trim())){
                    showToast(tv_startTime.getHint().toString());
                    return;
                }
                if(StringUtil.isEmpty(tv_endTime.getText().toString().trim())){
                    showToast(tv_endTime.getHint().toString());
                    return;
                }
                // Reached only when all eighteen inputs are non-blank.
                financing();

                break;
            default:
                break;
        }
    }


    private void financing(){

        // Keys are the request field names. Values are the same trimmed strings validated in
        // onClick, so numeric fields such as prices and loan amount are sent as strings, not
        // numbers.
        Map<String,Object> map = new HashMap<>();
        map.put("goodsId",bean.getGoodsId());
        map.put("brandName",et_brandName.getText().toString().trim());
        map.put("corporateAddress",et_corporateAddress.getText().toString().trim());
        map.put("corporateName",et_corporateName.getText().toString().trim());
        map.put("exteriorDecoration",et_exteriorDecoration.getText().toString().trim());
        map.put("financingType",et_financingType.getText().toString().trim());
        map.put("guidancePrice",et_guidancePrice.getText().toString().trim());
        map.put("interiorDecoration",et_interiorDecoration.getText().toString().trim());
        // The date labels hold yyyy-MM-dd text from the picker, sent as loanStartTime and
        // loanEndTime.
        map.put("loanEndTime",tv_endTime.getText().toString().trim());
        map.put("loanAmount",et_loanAmount.getText().toString().trim());
        map.put("loanStartTime",tv_startTime.getText().toString().trim());
        map.put("openBank",et_openBank.getText().toString().trim());
        map.put("openBankNo",et_openBankNo.getText().toString().trim());
        map.put("telphone",et_telphone.getText().toString().trim());
        map.put("transactionPrice",et_transactionPrice.getText().toString().trim());
        map.put("unifiedCreditCode",et_unifiedCreditCode.getText().toString().trim());
        map.put("vehicleModel",et_vehicleModel.getText().toString().trim());
        map.put("vehicleModelDesc",et_vehicleModelDesc.getText().toString().trim());
        map.put("vin",et_vin.getText().toString().trim());

        // A HashMap has no fixed iteration order, so the key order in the JSON text can differ
        // between runs.
        String json = new Gson().toJson(map);

        OkHttpUtil.doPost(this, UrlUtil.FINANCING, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(FinancingApplyActivity.this,"连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread before switching to the UI thread, and the
                // Runnable captures the string.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the user is told to expect a call and finish closes the form.
                        // Otherwise the progress dialog is closed and the server's message is
                        // shown, while the form stays filled in.
                        if(JSONUtil.isStatus(result)){
                            showToast("申请成功，工作人员近期会和您联系，请保持电话畅通！");
                            finish();
                        }else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(FinancingApplyActivity.this,JSONUtil.getMessage(result));
                        }
                    }
                });

            }
        });
    }
}
