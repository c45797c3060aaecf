/*
 * Shows a delivery-address form that creates a new address or edits an existing one, depending on
 * the "type" intent extra. In edit mode the fields are pre-filled from a serialized address row,
 * and that row's region names are reused unless the user picks a new region. The city picker's
 * listener fills the province, city and district fields and sets regionPicked, which the submit
 * handler reads. Submit checks the inputs in a fixed order, turns them into JSON with Gson and
 * posts it to the add or the update endpoint. A success status closes the screen; otherwise the
 * server's message is shown as a toast.
 */
package com.ss.kuxiao.application.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.CityList;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.AddressItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_address;
    private EditText tv_phone, tv_name;
    private EditText tv_address2;
    private CityPicker cityPicker;
    private CityList cityList;
    private CheckBox checkbox;
    /**
     * The address being edited; it is read only when type is not "add", and at submit it supplies
     * addressId and the fallback region names.
     */
    private AddressItem.RowsBean bean;
    private TextView tv_submit;
    private ImageView iv_arrows;

    /**
     * Region names from the last picker selection; in update mode with no new pick, submit
     * overwrites them with the bean's stored names.
     */
    private String district, province, city;
    /**
     * True once the picker has returned a selection; a later cancel keeps it, together with the
     * region picked before.
     */
    private boolean regionPicked;
    private int provinceId, cityId, districtId;
    /**
     * Intent extra: "add" selects the create path, and "update" selects the update endpoint and
     * adds addressId to the request.
     */
    private String type;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        setBack();
        setTitleImg(R.mipmap.back_black);
        setWindowTranslucentFlags();
        type = getIntent().getStringExtra("type");
        tv_address = findViewById(R.id.tv_address);
        tv_address2 = findViewById(R.id.tv_address2);
        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        tv_submit = findViewById(R.id.tv_submit);
        checkbox = findViewById(R.id.checkbox);
        iv_arrows = findViewById(R.id.iv_arrows);
        // Any value other than "add" is handled as an edit here, but submit sends addressId and
        // uses the update URL only when type is exactly "update".
        if (type.equals("add")) {
            cityList = (CityList) getIntent().getSerializableExtra("cityList");
            setTitle("新增地址");
        } else {
            setTitle("编辑地址");
            bean = (AddressItem.RowsBean) getIntent().getSerializableExtra("address");
            if (bean != null) {
                tv_name.setText(bean.getName());
                tv_phone.setText(bean.getMobile());
                tv_address2.setText(bean.getAddress());
                checkbox.setChecked(bean.isIsDefault());
                // The names are joined with no separator, so "江苏省", "苏州市" and "昆山市" show as
                // "江苏省苏州市昆山市".
                tv_address.setText(bean.getProvinceName() + bean.getCityName() + bean.getCountyName());
            }
        }
        tv_submit.setOnClickListener(this);
        iv_arrows.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        // The picker is built after the views are found, because its selection listener writes to
        // tv_address.
        initCityPicker();
    }

    @Override
    public void onClick(View v) {
        // Utils.isFastClick is keyed by view id, so a repeated tap on the same view is dropped.
        if (Utils.isFastClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.iv_arrows:
            case R.id.tv_address:
                cityPicker.show();
                // Hides any open soft keyboard, using the tapped view's window token, while the
                // picker is shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tv_submit:
                String name = getEditText(tv_name);
                String phone = getEditText(tv_phone);
                String address = getEditText(tv_address2);
                // The checks run in order (name, phone present, phone format, region, detail
                // address); the first one that fails shows a toast and breaks out, so each tap
                // gives at most one message and sends nothing.
                if (StringUtil.isEmpty(name)) {
                    showToast("收货人姓名不能为空");
                    break;
                }
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    break;
                }
                if (!StringUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // A picked region is required only when adding; when editing, the stored names
                // stand in for it.
                if (!regionPicked && type.equals("add")) {
                    showToast("请选择城市地区");
                    break;
                }
                if (StringUtil.isEmpty(address)) {
                    showToast("详细地址不能为空");
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                if (type.equals("update")) {
                    // With no new pick in update mode, the stored names are resent so the update
                    // does not send the unset fields.
                    if (!regionPicked) {
                        province = bean.getProvinceName();
                        city = bean.getCityName();
                        district = bean.getCountyName();
                    }
                    map.put("addressId", bean.getAddressId());
                }
                map.put("provinceName", province);
                map.put("cityName", city);
                map.put("countyName", district);
                map.put("address", address);
                // The default flag comes from the checkbox, not from regionPicked, which only
                // tracks whether a region was picked.
                map.put("isDefault", checkbox.isChecked());
                map.put("mobile", phone);
                map.put("name", name);
                // The type is passed on so that address() can choose the endpoint.
                address(new Gson().toJson(map), type);
                break;
        }
    }

    /**
     * Posts the JSON body and handles the reply; both OkHttp callbacks run off the UI thread, so
     * all view and toast work goes through runOnUiThread.
     */
    private void address(String json, String type) {
        OkHttpUtil.doPost(this, type.equals("update") ? UrlUtil.UPDATE_ADDRESS : UrlUtil.ADDRESS, json, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(AddAddressActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                // The body is read into a final string on the callback thread so that the Runnable
                // can use it on the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides success: on success the activity finishes and
                        // the previous screen shows again; on failure the message parsed from the
                        // same reply is shown.
                        if (JSONUtil.isStatus(result)) {
                            finish();
                        } else {
                            DialogUtil.getInstance().showToast(AddAddressActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the three-level picker with its wheels starting at the preset province, city and
     * district; only the province wheel wraps around, and it shows five rows at a time.
     */
    private void initCityPicker() {
        cityPicker = new CityPicker.Builder(this)
                .textSize(15)
                .title("地址选择")
                .backgroundPop(0x0affffff)
                .titleBackgroundColor("#D9D9D9")
                .titleTextColor("#201F1F")
                .confirTextColor("#FF6D32")
                .cancelTextColor("#121212")
                .province("江苏省")
                .city("苏州市")
                .district("昆山市")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(15)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(final String... citySelected) {
                // Indexes 0 to 2 of the selection hold the province, city and district names, in
                // that order.
                province = citySelected[0];
                city = citySelected[1];
                district = citySelected[2];
                String code = citySelected[3];
                LogUtil.showLog(String.valueOf(citySelected));
                // Setting the flag lets submit pass the region check when adding and stops it from
                // replacing the picked names with the bean's names when updating.
                regionPicked = true;
                LogUtil.showLog("省编号：" + provinceId + "市编号：" + cityId + "区编号：" + districtId);
                tv_address.setText(province + city + district);
            }

            @Override
            public void onCancel() {
                // A cancel keeps the region picked before, which the label still shows.
            }
        });
    }

    private void getCode() {
        List<CityList.DataBean.RowsBean> rows = cityList.getData().getRows();
        for (CityList.DataBean.RowsBean provinceBean : rows) {
            if (provinceBean.getCodeName().equals(province)) {
                provinceId = provinceBean.getCode();
                List<CityList.DataBean.RowsBean.ChildrenBean> cities = provinceBean.getChildren();
                for (CityList.DataBean.RowsBean.ChildrenBean cityBean : cities) {
                    if (cityBean.getChildren() == null) {
                        if (district.equals(cityBean.getCodeName())) {
                            cityId = provinceId;
                            districtId = cityBean.getCode();
                        }
                    } else if (cityBean.getCodeName().equals(city)) {
                        cityId = cityBean.getCode();
                        List<CityList.DataBean.RowsBean.ChildrenBean> qu = cityBean.getChildren();
                        for (CityList.DataBean.RowsBean.ChildrenBean areaBean : qu) {
                            if (district.equals(areaBean.getCodeName())) {
                                districtId = areaBean.getCode();
                            }
                        }
                    }
                }
            }
        }
    }
}
