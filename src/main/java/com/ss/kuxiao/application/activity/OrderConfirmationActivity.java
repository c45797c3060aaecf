/*
 * Shows an order before it is confirmed: it loads one order by the "orderId" intent extra, fills
 * the vehicle and price views from the reply, and collects an address, a delivery date and invoice
 * details before posting a confirmation. The address starts from JSON saved under "address" in
 * SpUtil. It and the invoice can then be replaced by MessageEvent objects posted on EventBus,
 * which is why the activity registers in initView and unregisters in onDestroy. Each OkHttpUtil
 * callback closes the progress dialog and switches to the UI thread with runOnUiThread before
 * touching views. Confirming or cancelling finishes the activity only when JSONUtil.isStatus
 * accepts the reply; otherwise the server message is shown as a toast.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.Invoice;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.AddressItem;
import com.ss.kuxiao.application.item.OrderItem;
import com.ss.kuxiao.application.util.CustomDatePicker;
import com.ss.kuxiao.application.util.DateFormatUtils;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CommomDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every clickable view of the screen in one onClick switch keyed by view id, and receives
 * address and invoice choices through the EventBus subscriber Event.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_noAddress;
    private TextView tv_show;
    private ImageView iv_show;
    private ImageView iv_img2;
    private LinearLayout ll_show;
    private LinearLayout ll_modification;
    private RelativeLayout rl_address;
    private LinearLayout ll_3;
    /**
     * Current delivery address, either parsed from the saved JSON in initView or replaced by an
     * "address" event; null when neither has supplied one.
     */
    private AddressItem.RowsBean bean;
    // -1 until an address has been chosen
    private int addressId = -1;
    private RelativeLayout rl_show2;
    private TextView tv_releaseDate;
    private TextView tv_pdi;
    private TextView tv_zdj;
    private TextView tv_retrofitting;
    private TextView tv_dischargeStandard;
    private TextView tv_type;
    private TextView tv_invoice;
    private TextView tv_vehicleType;
    private TextView tv_year;
    private TextView tv_orderNo;
    private TextView tv_createTime;
    private TextView tv_exteriorDecorationDesc;
    private TextView tv_interiorDecorationDesc;
    private TextView tv_brandName;
    private TextView tv_vehicleStyle;
    private TextView tv_affirm;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Whether the extra details panel rl_show2 is expanded; it starts false, so the first tap on
     * ll_show expands it.
     */
    private boolean isShow;
    private TextView tv_price;
    private TextView tv_code;
    /**
     * Delivery date in yyyy-MM-dd form, set only by the date picker; while it is null or empty,
     * confirming stops with a toast.
     */
    private String deliveryDate;
    /**
     * Agreement flag copied from the invoice event and sent as "isAgree"; it stays 0 until an
     * invoice arrives.
     */
    private int is_agree;
    /**
     * Invoice details from the last "invoice" event; while null, the confirm step refuses to post.
     */
    private Invoice invoice;
    /**
     * Server-side invoice type code chosen in Event from invoiceType 0, 1 or 2; any other value
     * leaves the previous code in place.
     */
    private String invoiceType;
    /**
     * Vehicle price from the loaded order, passed to the invoice and modify screens and sent as
     * "vehiclePrice"; 0.0 until getOrder succeeds.
     */
    private double price;
    /**
     * Order id from the intent, or -1 when the extra is absent, in which case no order is loaded.
     */
    private int  orderId;
    /**
     * orderNo, vehicleNo and logo are captured by showCar and forwarded to ModifyOrderActivity;
     * they are null until the order has loaded.
     */
    private String orderNo;
    private String vehicleNo;
    private String logo;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_confirmation;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("订单确认");
        setWindowTranslucentFlags();
        // Registration happens here so that "address" and "invoice" events posted while the
        // chooser screens are open reach Event.
        EventBus.getDefault().register(this);
        orderId = getIntent().getIntExtra("orderId",-1);
        String address = SpUtil.getInstance().getString("address");
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_noAddress = findViewById(R.id.tv_noAddress);
        tv_show = findViewById(R.id.tv_show);
        ll_3 = findViewById(R.id.ll_3);
        ll_show = findViewById(R.id.ll_show);
        rl_show2 = findViewById(R.id.rl_show2);
        iv_show = findViewById(R.id.iv_show);
        tv_type = findViewById(R.id.tv_type);
        iv_img2 = findViewById(R.id.iv_img2);
        tv_price = findViewById(R.id.tv_price);
        tv_code = findViewById(R.id.tv_code);
        tv_orderNo = findViewById(R.id.tv_orderNo);
        tv_createTime = findViewById(R.id.tv_createTime);
        tv_time = findViewById(R.id.tv_time);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        rl_address = findViewById(R.id.rl_address);
        ll_modification = findViewById(R.id.ll_modification);
        tv_brandName = findViewById(R.id.tv_brandName);
        tv_vehicleType = findViewById(R.id.tv_vehicleType);
        tv_vehicleStyle = findViewById(R.id.tv_vehicleStyle);
        tv_affirm = findViewById(R.id.tv_affirm);
        tv_year = findViewById(R.id.tv_year);
        tv_exteriorDecorationDesc = findViewById(R.id.tv_exteriorDecorationDesc);
        tv_interiorDecorationDesc = findViewById(R.id.tv_interiorDecorationDesc);
        tv_dischargeStandard = findViewById(R.id.tv_dischargeStandard);
        tv_releaseDate = findViewById(R.id.tv_releaseDate);
        tv_zdj = findViewById(R.id.tv_zdj);
        tv_retrofitting = findViewById(R.id.tv_retrofitting);
        tv_pdi = findViewById(R.id.tv_pdi);
        tv_invoice = findViewById(R.id.tv_invoice);
        // A non-empty saved address shows the filled block and is parsed into bean so its
        // addressId can satisfy the confirm check; otherwise only the "no address" prompt is
        // visible.
        if (!StringUtil.isEmpty(address)){
            tv_noAddress.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            bean = gson.fromJson(address, AddressItem.RowsBean.class);
            addressId = bean.getAddressId();
        }else {
            tv_noAddress.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);

        }

        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_noAddress.setOnClickListener(this);
        ll_modification.setOnClickListener(this);
        tv_invoice.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        ll_show.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        // bean stays null when no address was saved, so the text views are filled only in the
        // branch that parsed one.
        if (bean!=null){
            tv_name.setText(bean.getName());
            tv_phone.setText(bean.getMobile());
            tv_address.setText(bean.getProvinceName()+bean.getCityName()+bean.getCountyName()+bean.getAddress());
        }
        // The order is requested only for a real id; with -1 the vehicle views stay empty and
        // price stays 0.0.
        if (orderId!=-1){
            getOrder(orderId);
        }

    }

    /**
     * Copies the order data into the views and keeps price, orderNo, vehicleNo and logo in fields
     * for later clicks and the confirm request.
     */
    private void showCar(OrderItem item) {
        tv_type.setText(item.getData().getModelDesc());
        orderNo = item.getData().getOrderNo();
        tv_orderNo.setText(item.getData().getOrderNo());
        tv_createTime.setText(item.getData().getCreateTime());
        tv_releaseDate.setText(item.getData().getReleaseDate());
        // getPdi and getRetrofitting are unboxed with intValue, so both must be present in the
        // reply; 0 selects the "no" text and any other value the "yes" text.
        tv_pdi.setText(item.getData().getPdi().intValue()==0?"否":"是");
        tv_retrofitting.setText(item.getData().getRetrofitting().intValue()==0?"无加装":"有加装");
        // Guidance price is shown with the 万 (ten-thousand) unit appended, e.g. 25.8 becomes
        // "25.8万".
        tv_zdj.setText(item.getData().getGuidancePrice()+"万");
        // Null descriptions are turned into empty strings instead of being passed to setText.
        tv_dischargeStandard.setText(item.getData().getDischargeStandardDesc()==null?"":item.getData().getDischargeStandardDesc());
        tv_exteriorDecorationDesc.setText(item.getData().getExteriorDecorationDesc());
        tv_interiorDecorationDesc.setText(item.getData().getInteriorDecorationDesc());
        tv_year.setText(item.getData().getYear()+"款");
        tv_brandName.setText(item.getData().getBrandName());
        tv_vehicleStyle.setText(item.getData().getVehicleStyle());
        tv_vehicleType.setText(item.getData().getVehicleTypeDesc()==null?"":item.getData().getVehicleTypeDesc());
        price = item.getData().getPrice();
        // The jg string resource is used as a format pattern with the price as its argument; the
        // bm resource does the same for the vehicle number below.
        tv_price.setText(String.format(getResources().getString(R.string.jg),item.getData().getPrice()));
        vehicleNo = item.getData().getVehicleNo();
        tv_code.setText(String.format(getResources().getString(R.string.bm),item.getData().getVehicleNo()));
        logo = item.getData().getBrandLogo();
        Glide.with(this).load("https://admin.example/api"+item.getData().getBrandLogo()).into(iv_img2);
    }

    /**
     * Posts the order id as a quoted string, e.g. orderId 12 gives {"orderId":"12"}. On success
     * the dialer opens with the returned number; a failing status produces a toast.
     */
    private void getOrderPhone(int orderId) {
        String data = "{\"orderId\":\""+orderId+"\"}";
        OkHttpUtil.doPost(this, UrlUtil.GET_ORDERPHONE, data, true, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(OrderConfirmationActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The progress dialog is closed before the body is read; the body is read on the
                // callback thread and only the resulting string is handed to the UI thread.
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!JSONUtil.isStatus(result)) {
                            DialogUtil.getInstance().showToast(OrderConfirmationActivity.this, JSONUtil.getMessage(result));
                        } else {
                            callPhone(JSONUtil.getPhone(result));
                        }

                    }
                });
            }
        });
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in, e.g. "tel:" plus the returned
     * number, and leaves placing the call to the user.
     */
    public void callPhone( String phoneNumber) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(phoneIntent);
    }
    /**
     * Requests one order with a GET whose path is GET_ORDER followed by the id, e.g. id 12 appends
     * "12"; a successful reply is parsed with TTSGson's Gson into OrderItem and shown by showCar.
     */
    private void getOrder(int orderId) {
        OkHttpUtil.doGet(this, UrlUtil.GET_ORDER+orderId,true,new Callback(){
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(OrderConfirmationActivity.this,"连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)){
                            OrderItem item = TTSGson.buildGson().fromJson(result, OrderItem.class);
                            showCar(item);
                        }else {
                            DialogUtil.getInstance().showToast(OrderConfirmationActivity.this,JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Utils.isFastClick is given the view id, so a rapid repeat tap on the same view is
        // dropped before any action runs.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()){
            // The invoice screen receives the vehicle price; its choice returns later as an
            // "invoice" event.
            case R.id.tv_invoice:
                Bundle bundle = new Bundle();
                bundle.putDouble("price",price);
                openActivity(InvoiceActivity.class,bundle);
                break;
            // Asks the server for the contact number of this order and opens the dialer with it.
            case R.id.ll_3:
                getOrderPhone(orderId);
                break;
            // The modify screen gets the values captured by showCar, so it shows empty data when
            // tapped before the order has loaded.
            case R.id.ll_modification:
                Bundle modifyBundle = new Bundle();
                modifyBundle.putDouble("price",price);
                modifyBundle.putInt("orderId",orderId);
                modifyBundle.putString("logo",logo);
                modifyBundle.putString("orderNo",orderNo);
                modifyBundle.putString("vehicleNo",vehicleNo);
                openActivity(ModifyOrderActivity.class,modifyBundle);
                break;
            case R.id.ll_show:
                // Flips the details panel, its label and its arrow image together, then inverts
                // isShow so the next tap reverses them.
                if (!isShow){
                    tv_show.setText("收起");
                    rl_show2.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.mipmap.arrows_t).into(iv_show);
                }else {
                    tv_show.setText("展开");
                    rl_show2.setVisibility(View.GONE);
                    Glide.with(this).load(R.mipmap.arrows_b).into(iv_show);
                }
                isShow = !isShow;
                break;
            case R.id.tv_noAddress:
            // Both the empty-address prompt and the filled address block open the same address
            // list with jumpType "address". A choice made there is applied in Event under the
            // "address" code.
            case R.id.rl_address:
                Bundle addressBundle = new Bundle();
                addressBundle.putString("jumpType","address");
                openActivity(ShippingAddressActivity.class,addressBundle);
                break;
            case R.id.tv_affirm:
                // The three checks run in order: address, delivery date, invoice; the first
                // missing one shows its toast and nothing is sent.
                if (addressId == -1) {
                    showToast("请选择地址");
                    return;
                }
                if (StringUtil.isEmpty(deliveryDate)) {
                    showToast("请选择交车时间");
                    return;
                }

                if (invoice == null) {
                    showToast("请选择开票信息");
                    return;
                }
                // Builds the confirmation body: order and address ids, delivery date, each invoice
                // field copied one by one, and the invoiceType and isAgree values set in Event.
                Map<String, Object> map = new HashMap<>();
                map.put("orderId", orderId);
                map.put("addressId", addressId);
                map.put("deliveryTime", deliveryDate);
                map.put("invoiceBankAccount", invoice.getInvoiceBankAccount());
                map.put("invoiceCompany", invoice.getInvoiceCompany());
                map.put("invoiceCompanyAddress", invoice.getInvoiceCompanyAddress());
                map.put("invoiceCompanyMobile", invoice.getInvoiceCompanyMobile());
                map.put("invoiceCompanyOpenBank", invoice.getInvoiceCompanyOpenBank());
                map.put("invoiceOrganizationCode", invoice.getInvoiceOrganizationCode());
                map.put("invoicePersonIdCard", invoice.getInvoicePersonIdCard());
                map.put("invoicePersonName", invoice.getInvoicePersonName());
                map.put("invoicePrice",invoice.getInvoicePrice());
                map.put("invoiceType", invoiceType);
                map.put("vehiclePrice", price);
                map.put("isAgree", is_agree);
                String json = new Gson().toJson(map);
                confirmOrder(json);
                break;
            // Cancelling goes through a confirmation dialog rather than calling the server
            // directly.
            case R.id.tv_cancel:
                showMyDialog();
                break;
            case R.id.tv_time:
                showDatePicker(tv_time);
                break;
        }
    }
    /**
     * Builds a prompt dialog; only a positive answer sends the cancel request with a body such as
     * {"orderId":12}.
     */
    private void showMyDialog() {
        final CommomDialog dialog = new CommomDialog(OrderConfirmationActivity.this, R.style.dialog, "您是否要取消订单？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("orderId",orderId);
                    String json = new Gson().toJson(map);
                    cancelOrder(json);
                }
            }
        });
        dialog.setTitle("提示");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("确认");
        dialog.show();
    }

    /**
     * Posts the cancel request; a successful reply closes this screen with finish, a failed one
     * shows the server message.
     */
    private void cancelOrder(String json) {
        OkHttpUtil.doPost(this, UrlUtil.CANCEL_ORDER, json, true, new Callback() {
            @Override
            public void onFailure(Call call,final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            finish();
                        } else {
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the confirmation body built in onClick; success finishes the activity and a rejected
     * reply shows the server message.
     */
    private void confirmOrder(String json) {
        OkHttpUtil.doPost(this, UrlUtil.CONFIRM_ORDER, json, true, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpUtil.closePd();
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JSONUtil.isStatus(result)) {
                            finish();
                        } else {
                            showToast(JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * 日期选择
     */

    private void showDatePicker(final TextView tv_time) {
        // The picker range runs from now to now plus five years, so past dates cannot be chosen as
        // the delivery date.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date());
        endCalendar.add(Calendar.YEAR, 5);
        CustomDatePicker customDatePicker = new CustomDatePicker(OrderConfirmationActivity.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                try {
                    // The timestamp is turned into a date and formatted again as yyyy-MM-dd; if
                    // the conversion throws, the stack trace is printed and deliveryDate keeps its
                    // previous value.
                    Date date = StringUtil.longToDate(timestamp, "yyyy-MM-dd");
                    deliveryDate = dateFormat.format(date);
                    tv_time.setText(deliveryDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, startCalendar, endCalendar);
        // 不允许点击屏幕或物理返回键关闭
        customDatePicker.setCancelable(false);
        // 不显示时和分
        customDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        customDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        customDatePicker.setCanShowAnim(false);
        // The picker opens with the start of the range, the current time, selected.
        customDatePicker.show(DateFormatUtils.long2Str(startCalendar.getTimeInMillis(), false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering an instance that EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the views can be updated directly; events with codes other than
     * "invoice" and "address" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()){
            case "invoice":
                // The field is overwritten even when the event carries no invoice, which brings
                // back the "choose invoice" toast on confirm.
                invoice = event.getInvoice();
                if (invoice!=null){
                    is_agree = invoice.getIs_agree();
                    // Maps 0, 1 and 2 to server codes and labels; for example type 2 sets
                    // VEHICLE_INVOICE_PERSONAL.
                    switch (invoice.getInvoiceType()){
                        case 0:
                            invoiceType = "VAT_INVOICE_ENTERPRISE";
                            tv_invoice.setText("增值税专用发票(企业)");
                            break;
                        case 1:
                            invoiceType = "VEHICLE_INVOICE_ENTERPRISE";
                            tv_invoice.setText("机动车专用发票(企业)");
                            break;
                        case 2:
                            invoiceType = "VEHICLE_INVOICE_PERSONAL";
                            tv_invoice.setText("机动车专用发票(个人)");
                            break;
                    }
                }

                break;
            case "address":
                // bean is replaced even by null, but addressId and the shown address change only
                // for a non-null bean, so the earlier address id stays valid for confirmation.
                bean = event.getBean();
                if (bean!=null){
                    addressId = bean.getAddressId();
                    tv_noAddress.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    tv_name.setText(bean.getName());
                    tv_phone.setText(bean.getMobile());
                    tv_address.setText(bean.getProvinceName()+bean.getCityName()+bean.getCountyName()+bean.getAddress());
                }

                break;
        }
    }

}
