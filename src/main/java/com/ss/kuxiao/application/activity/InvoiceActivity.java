/*
 * Builds an invoice request on a form whose visible rows depend on the type chosen in a
 * three-entry spinner, then hands the result back through EventBus rather than a network call.
 * initView reads the price from the intent and prefills company fields from a corporate profile
 * stored as JSON in SpUtil. It also registers the spinner listener, which stores the position in
 * invoiceType and shows or hides rows. onClick requires only the fields that type needs plus the
 * risk checkbox, fills an Invoice, posts it labelled "invoice" and finishes.
 */
package com.ss.kuxiao.application.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.Invoice;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.item.CorporateItem;
import com.ss.kuxiao.application.util.IDCardValidate;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.spinner.NiceSpinner;
import com.ss.kuxiao.application.view.spinner.OnSpinnerItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    private NiceSpinner spinner;
    /**
     * The entry order fixes invoiceType: 0 is the VAT special invoice for a company, 1 the motor
     * vehicle invoice for a company, 2 the motor vehicle invoice for a person.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Spinner position as last reported by the listener; an int field starts at 0, so until the
     * listener fires, validation treats the form as type 0.
     */
    private int invoiceType;
    private CheckBox checkBox;
    private RelativeLayout rl_money, rl_corporateName, rl_unifiedCreditCode, rl_openingBank, rl_bankCardNo, rl_corporatePhone, rl_address, rl_idCode, rl_name;
    private LinearLayout ll_affirm;
    private LinearLayout ll_reset;
    private TextView et_price;
    private EditText et_corporateName, et_unifiedCreditCode, et_openingBank, et_bankCardNo, et_corporatePhone, et_address, et_name, et_idCode;
    /**
     * Amount from the caller's "price" extra, 0.0 when the extra is absent; it is shown with a 万元
     * suffix and copied to the invoice in that same unit.
     */
    private double price;

    @Override
    protected int getLayout() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("开具发票");
        setWindowTranslucentFlags();
        price = getIntent().getDoubleExtra("price", 0.00);
        // The saved corporate profile is parsed once here, and the setEd calls below read its
        // data, so this screen needs that profile to have been stored beforehand.
        CorporateItem item = TTSGson.buildGson().fromJson(SpUtil.getInstance().getString("corporate"), CorporateItem.class);
        checkBox = findViewById(R.id.checkbox);
        spinner = findViewById(R.id.spinner);
        ll_affirm = findViewById(R.id.ll_affirm);
        rl_money = findViewById(R.id.rl_money);
        rl_corporateName = findViewById(R.id.rl_corporateName);
        rl_unifiedCreditCode = findViewById(R.id.rl_unifiedCreditCode);
        rl_openingBank = findViewById(R.id.rl_openingBank);
        rl_bankCardNo = findViewById(R.id.rl_bankCardNo);
        rl_corporatePhone = findViewById(R.id.rl_corporatePhone);
        rl_address = findViewById(R.id.rl_address);
        rl_idCode = findViewById(R.id.rl_idCode);
        rl_name = findViewById(R.id.rl_name);

        et_price = findViewById(R.id.et_price);
        et_corporateName = findViewById(R.id.et_corporateName);
        et_unifiedCreditCode = findViewById(R.id.et_unifiedCreditCode);
        et_openingBank = findViewById(R.id.et_openingBank);
        et_bankCardNo = findViewById(R.id.et_bankCardNo);
        et_corporatePhone = findViewById(R.id.et_corporatePhone);
        et_address = findViewById(R.id.et_address);
        et_name = findViewById(R.id.et_name);
        et_idCode = findViewById(R.id.et_idCode);

        ll_reset = findViewById(R.id.ll_reset);
        ll_reset.setOnClickListener(this);
        ll_affirm.setOnClickListener(this);
        // Concatenating a double keeps Java's default formatting: 12.5 shows as 12.5万元, and a
        // missing extra shows as 0.0万元.
        et_price.setText(price + "万元");
        setEd(et_corporateName, item.getData().getCorporateName());
        setEd(et_unifiedCreditCode, item.getData().getUnifiedCreditCode());
        setEd(et_openingBank, item.getData().getOpeningBank());
        setEd(et_bankCardNo, item.getData().getBankCardNo());
        setEd(et_corporatePhone, item.getData().getCorporatePhone());
        setEd(et_address, item.getData().getAddress());
        // Person name and ID number start empty, because the profile supplies only company
        // details.
        setEd(et_name, "");
        setEd(et_idCode, "");
        list.add("增值税专用发票（企业）");
        list.add("机动车专用发票（企业）");
        list.add("机动车专用发票（个人）");
        spinner.attachDataSource(list);
        // Each type shows a fixed set of rows: type 0 shows the amount and all six company rows,
        // type 1 only company name and credit code, type 2 the amount plus person name and ID
        // number. Rows are hidden, not cleared, so prefilled company values stay in their fields
        // after switching to type 2.
        spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                invoiceType = position;
                switch (invoiceType) {
                    case 0:
                        rl_money.setVisibility(View.VISIBLE);
                        rl_corporateName.setVisibility(View.VISIBLE);
                        rl_unifiedCreditCode.setVisibility(View.VISIBLE);
                        rl_openingBank.setVisibility(View.VISIBLE);
                        rl_bankCardNo.setVisibility(View.VISIBLE);
                        rl_corporatePhone.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.VISIBLE);
                        rl_idCode.setVisibility(View.GONE);
                        rl_name.setVisibility(View.GONE);
                        break;
                    case 1:
                        rl_money.setVisibility(View.GONE);
                        rl_openingBank.setVisibility(View.GONE);
                        rl_bankCardNo.setVisibility(View.GONE);
                        rl_corporatePhone.setVisibility(View.GONE);
                        rl_address.setVisibility(View.GONE);
                        rl_idCode.setVisibility(View.GONE);
                        rl_name.setVisibility(View.GONE);
                        rl_corporateName.setVisibility(View.VISIBLE);
                        rl_unifiedCreditCode.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rl_money.setVisibility(View.VISIBLE);
                        rl_name.setVisibility(View.VISIBLE);
                        rl_idCode.setVisibility(View.VISIBLE);
                        rl_corporateName.setVisibility(View.GONE);
                        rl_unifiedCreditCode.setVisibility(View.GONE);
                        rl_openingBank.setVisibility(View.GONE);
                        rl_bankCardNo.setVisibility(View.GONE);
                        rl_corporatePhone.setVisibility(View.GONE);
                        rl_address.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_reset:
                clearList();
                break;
            case R.id.ll_affirm:
                Invoice invoice = new Invoice();
                // Each check is gated by invoiceType, so only rows visible for that type are
                // required. For example, with type 1 a blank bank card number passes, because only
                // company name and credit code are tested. Checks stop at the first failure and
                // show that field's hint.
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_corporateName))) {
                    showToast(et_corporateName.getHint().toString());
                    return;
                }
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_unifiedCreditCode))) {
                    showToast(et_unifiedCreditCode.getHint().toString());
                    return;
                }
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_openingBank))) {
                    showToast(et_openingBank.getHint().toString());
                    return;
                }
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_bankCardNo))) {
                    showToast(et_bankCardNo.getHint().toString());
                    return;
                }
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_corporatePhone))) {
                    showToast(et_corporatePhone.getHint().toString());
                    return;
                }
                if (invoiceType == 0 && StringUtil.isEmpty(getEd(et_address))) {
                    showToast(et_address.getHint().toString());
                    return;
                }
                if (invoiceType == 1 && StringUtil.isEmpty(getEd(et_corporateName))) {
                    showToast(et_corporateName.getHint().toString());
                    return;
                }
                if (invoiceType == 1 && StringUtil.isEmpty(getEd(et_unifiedCreditCode))) {
                    showToast(et_unifiedCreditCode.getHint().toString());
                    return;
                }
                if (invoiceType == 2 && StringUtil.isEmpty(getEd(et_name))) {
                    showToast(et_name.getHint().toString());
                    return;
                }
                if (invoiceType == 2 && StringUtil.isEmpty(getEd(et_idCode))) {
                    showToast(et_idCode.getHint().toString());
                    return;
                }
                // Once the ID number is known to be present, it must also pass
                // IDCardValidate.validate_effective; otherwise a fixed message asks for a valid
                // ID.
                if (invoiceType == 2 && !IDCardValidate.validate_effective(getEd(et_idCode))) {
                    showToast("请输入合法身份证号");
                    return;
                }
                // The risk checkbox is required for every type and is tested only after all field
                // checks pass.
                if (!checkBox.isChecked()) {
                    showToast("请勾选风险提示");
                    return;
                }
                // Every field is copied whatever the type, so fields that are hidden or prefilled
                // are sent as well. The receiver has to use invoiceType to decide which fields
                // count. is_agree is 1, as the checkbox must be ticked to reach this line.
                invoice.setIs_agree(1);
                invoice.setInvoiceCompany(getEd(et_corporateName));
                invoice.setInvoiceBankAccount(getEd(et_bankCardNo));
                invoice.setInvoiceCompanyAddress(getEd(et_address));
                invoice.setInvoicePrice(price);
                invoice.setInvoiceType(invoiceType);
                invoice.setInvoiceCompanyMobile(getEd(et_corporatePhone));
                invoice.setInvoiceOrganizationCode(getEd(et_unifiedCreditCode));
                invoice.setInvoicePersonName(getEd(et_name));
                invoice.setInvoicePersonIdCard(getEd(et_idCode));
                invoice.setInvoiceCompanyOpenBank(getEd(et_openingBank));
                // A plain post on the default EventBus reaches only subscribers already registered
                // at this moment; finish then closes the form, so the result exists only in that
                // event.
                EventBus.getDefault().post(new MessageEvent("invoice", invoice));
                finish();
                break;
        }
    }
}
