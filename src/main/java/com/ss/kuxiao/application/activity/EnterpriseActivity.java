/*
 * Runs a two-step company certification form. On creation it fetches the stored company record and
 * fills the fields. It shows the stored images with Glide and, on a background thread, downloads
 * the same images again as Base64 strings so they can be resubmitted unchanged. Step one
 * (cv_show1) holds the address, region, contact fields and photos, and tv_xyb checks them before
 * switching to step two (cv_show2, cv_show3, ll_but_show) for the bank fields; tv_syb switches
 * back. Photos arrive through ImgUtil.choicePhoto and onActivityResult, with typeCamera naming the
 * slot to fill, and the map screen reports the location through an EventBus "searchMap" event.
 * tv_kthy sends every shared field to the server as one Gson-built JSON object.
 */
package com.ss.kuxiao.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.EnterpriseItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.FileUtil;
import com.ss.kuxiao.application.util.ImgUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.InsureHelperListDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 企业认证
 */
public class EnterpriseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_look;
    private LinearLayout ll_show3,ll_but_show;
    private RelativeLayout rl_show2;
    private ImageView iv_brandAuth;
    private TextView tv_xyb;
    private CardView cv_show3;
    private CardView cv_show2;
    private CardView cv_show1;
    private TextView tv_syb;
    private TextView tv_back;
    private TextView tv_kthy;
    private ScrollView sv_show;
    private TextView tv_address,tv_select;
    private ImageView iv_businessLicense;
    private ImageView iv_doorHeadPhoto;
    private ImageView iv_receptionPhoto;
    private ImageView iv_workshopPhoto;
    /**
     * Location text shared by the fetch, the map event and the submit map; tv_xyb checks the label
     * tv_address rather than this field.
     */
    private String address="";
    private ImageView iv_location;

    private EditText et_corporateName,et_corporatePhone,et_email,et_linkMan,et_unifiedCreditCode,et_openingBank,et_bankCardNo,et_receivingBank,et_receivingBankCardNo;
    private EditText et_corporateName2,et_unifiedCreditCode2;
    private EditText et_telephone;
    /**
     * The photo fields hold Base64 text, and an empty string means the slot has no image yet. They
     * are filled either by the download thread after the fetch or by onActivityResult, and they
     * are sent as they are on submit.
     */
    private String businessLicense="";
    private String doorHeadPhoto="";
    private String receptionPhoto="";
    private String workshopPhoto="";
    private String brandAuth="";
    /**
     * Slot code for the next picked image, set in onClick before ImgUtil.choicePhoto. The codes
     * are 1 business licence, 2 door head, 3 workshop, 4 reception and 5 brand authorisation, and
     * onActivityResult reads the code after the picker returns.
     */
    private int typeCamera;
    /**
     * Kept as strings because both the fetch (through String.valueOf) and the map event store text
     * here, and submit sends them unchanged.
     */
    private String lat="";
    private String lng="";
    /**
     * Read from the launching intent's "type" extra; the exact value "大b" shows rl_show2 and makes
     * submit send corporateType 1 with brandAuth, and any other value sends corporateType 2.
     */
    private String type;
    /**
     * One-based index into title, where 0 means no region has been chosen. For example, region 3
     * labels the selector with title[2], and tv_xyb refuses to continue while the value is 0.
     */
    private int region;
    /**
     * Eight region labels followed by a cancel entry; showSelect treats the last index (8) as
     * cancel, so only indexes 0 to 7 become regions.
     */
    private String[] title = {"直辖市（北京、天津、上海、重庆）", "东北（黑龙江、吉林、辽宁）", "华北（河北、河南、山东、山西、内蒙古）", "华东（江苏、浙江、安徽）", "华南（广东、福建、广西）", "华中（湖南、湖北、江西）", "西南（四川、云南、贵州、西藏）", "西北（陕西、甘肃、青海、宁夏、新疆）","取消"};


    @Override
    protected int getLayout() {
        return R.layout.activity_enterprise;
    }

    @Override
    protected void initView() {
        //标题
        setTitleImg(R.mipmap.back_black);
        setTitle("酷晓认证");
        setWindowTranslucentFlags();
        // Registered before the map screen can be opened so that the "searchMap" result reaches
        // Event; onDestroy removes the registration.
        EventBus.getDefault().register(this);


        tv_look = findViewById(R.id.tv_look);
        ll_show3 = findViewById(R.id.ll_show3);
        ll_but_show = findViewById(R.id.ll_but_show);
        rl_show2 = findViewById(R.id.rl_show2);
        iv_brandAuth = findViewById(R.id.iv_brandAuth);
        tv_xyb = findViewById(R.id.tv_xyb);
        cv_show3 = findViewById(R.id.cv_show3);
        cv_show2 = findViewById(R.id.cv_show2);
        cv_show1 = findViewById(R.id.cv_show1);
        tv_syb = findViewById(R.id.tv_syb);
        tv_back = findViewById(R.id.tv_back);
        tv_kthy = findViewById(R.id.tv_kthy);
        sv_show = findViewById(R.id.sv_show);
        tv_address = findViewById(R.id.tv_address);
        tv_select = findViewById(R.id.tv_select);
        iv_businessLicense = findViewById(R.id.iv_businessLicense);
        iv_doorHeadPhoto = findViewById(R.id.iv_doorHeadPhoto);
        iv_receptionPhoto = findViewById(R.id.iv_receptionPhoto);
        iv_workshopPhoto = findViewById(R.id.iv_workshopPhoto);
        iv_location = findViewById(R.id.iv_location);
        et_corporateName = findViewById(R.id.et_corporateName);
        et_corporatePhone = findViewById(R.id.et_corporatePhone);
        et_email = findViewById(R.id.et_email);
        et_linkMan = findViewById(R.id.et_linkMan);
        et_unifiedCreditCode = findViewById(R.id.et_unifiedCreditCode);

        et_openingBank = findViewById(R.id.et_openingBank);
        et_bankCardNo = findViewById(R.id.et_bankCardNo);
        et_corporateName2 = findViewById(R.id.et_corporateName2);
        et_receivingBank = findViewById(R.id.et_receivingBank);
        et_receivingBankCardNo = findViewById(R.id.et_receivingBankCardNo);
        et_unifiedCreditCode2 = findViewById(R.id.et_unifiedCreditCode2);

        et_telephone = findViewById(R.id.et_telephone);

        iv_brandAuth.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_workshopPhoto.setOnClickListener(this);
        iv_receptionPhoto.setOnClickListener(this);
        iv_doorHeadPhoto.setOnClickListener(this);
        iv_businessLicense.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        tv_kthy.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_syb.setOnClickListener(this);
        tv_xyb.setOnClickListener(this);
        tv_select.setOnClickListener(this);

        // The extra must be present, because type is dereferenced here and again on submit without
        // a null check.
        type = getIntent().getStringExtra("type");
        if (type.equals("大b")){
            rl_show2.setVisibility(View.VISIBLE);
        }else {
            rl_show2.setVisibility(View.GONE);
        }

        // The form is filled from the server once for each time the activity is created, so
        // anything typed earlier is replaced when this call returns.
        getCorporateinfo();
    }

    /**
     * 获取企业基本信息
     */
    private void getCorporateinfo() {
        // Posts an empty JSON object as the body. OkHttp calls the callback on a worker thread, so
        // both branches move to the UI thread before they touch views or dialogs.
        OkHttpUtil.doPost(this, UrlUtil.GET_CORPORATEINFO, "{}", false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EnterpriseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(EnterpriseActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the worker thread, because OkHttp's string() blocks and can
                // consume the body only once; only the resulting text crosses to the UI thread.
                final String result = response.body().string();
                EnterpriseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides success from the raw text. Only then is the
                        // text parsed into EnterpriseItem, and otherwise the server message is
                        // shown instead.
                        if (JSONUtil.isStatus(result)) {
                            final EnterpriseItem item = TTSGson.buildGson().fromJson(result, EnterpriseItem.class);
                            // The name and credit code go into both the step-one fields and the
                            // step-two copies, so either step shows the stored values.
                            et_corporateName.setText(item.getData().getCorporateName());
                            et_corporateName2.setText(item.getData().getCorporateName());
                            et_unifiedCreditCode.setText(item.getData().getUnifiedCreditCode());
                            et_unifiedCreditCode2.setText(item.getData().getUnifiedCreditCode());
                            et_corporatePhone.setText(item.getData().getCorporatePhone());
                            et_linkMan.setText(item.getData().getLinkMan());
                            et_telephone.setText(item.getData().getTelephone());
                            et_email.setText(item.getData().getEmail());
                            region = item.getData().getRegion();
                            // The server's region is taken as 1-based, the same as showSelect
                            // assigns it. 0 means none chosen yet and leaves the label as it is;
                            // a value above 8 falls outside the array and throws on the UI thread.
                            if (region > 0) {
                                tv_select.setText(title[region - 1]);
                            }

                            // The address is kept in the field as well as the label, because
                            // submit reads the field.
                            address = item.getData().getAddress();
                            tv_address.setText(address);

                            // The coordinates become strings here to match the String values that
                            // the map event stores.
                            lat = String.valueOf(item.getData().getLat());
                            lng = String.valueOf(item.getData().getLng());

                            et_openingBank.setText(item.getData().getOpeningBank());
                            et_bankCardNo.setText(item.getData().getBankCardNo());
                            et_receivingBank.setText(item.getData().getReceivingBank());
                            et_receivingBankCardNo.setText(item.getData().getReceivingBankCardNo());

                            // The images are downloaded on a new thread because
                            // ImgUtil.encodeImageToBase64 reads from a URL, and network I/O on the
                            // main thread is not allowed. The thread writes the same photo fields
                            // that onActivityResult writes.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 子线程中执行
                                    try {
                                        // One try block covers all five downloads, so a failure
                                        // stops the rest. For example, a null or empty brand-auth
                                        // list throws at the get(0) on the last line, after the
                                        // four earlier photos have already been stored.
                                        businessLicense = ImgUtil.encodeImageToBase64(new URL("https://server.example/api"+item.getData().getBusinessLicense()));
                                        receptionPhoto = ImgUtil.encodeImageToBase64(new URL("https://server.example/api"+item.getData().getReceptionPhoto()));
                                        workshopPhoto = ImgUtil.encodeImageToBase64(new URL("https://server.example/api"+item.getData().getWorkshopPhoto()));
                                        doorHeadPhoto = ImgUtil.encodeImageToBase64(new URL("https://server.example/api"+item.getData().getDoorHeadPhoto()));
                                        brandAuth = ImgUtil.encodeImageToBase64(new URL("https://server.example/api"+item.getData().getBrandAuth().get(0)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // Glide loads display copies on its own, separately from the Base64
                            // copies, so a thumbnail can appear while the matching field is still
                            // empty.
                            Glide.with(EnterpriseActivity.this).load("https://server.example/api"+item.getData().getBusinessLicense()).into(iv_businessLicense);
                            Glide.with(EnterpriseActivity.this).load("https://server.example/api"+item.getData().getReceptionPhoto()).into(iv_receptionPhoto);
                            Glide.with(EnterpriseActivity.this).load("https://server.example/api"+item.getData().getWorkshopPhoto()).into(iv_workshopPhoto);
                            Glide.with(EnterpriseActivity.this).load("https://server.example/api"+item.getData().getDoorHeadPhoto()).into(iv_doorHeadPhoto);
                            // Same get(0) as above, on the UI thread with no catch, so it runs only
                            // when the company has a brand authorisation (none for a non-大b one).
                            if (item.getData().getBrandAuth() != null && !item.getData().getBrandAuth().isEmpty()) {
                                Glide.with(EnterpriseActivity.this).load("https://server.example/api"+item.getData().getBrandAuth().get(0)).into(iv_brandAuth);
                            }

                        } else {
                            // The failure branch closes the progress dialog and shows the server's
                            // own message text.
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(EnterpriseActivity.this, JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are debounced per view id, so a quick second tap on the same control is ignored
        // before any branch runs.
        if (Utils.isFastClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.iv_brandAuth:
                // typeCamera must be set before choicePhoto, because the image comes back later in
                // onActivityResult, which reads this value to choose the slot.
                typeCamera=5;
                ImgUtil.choicePhoto(this);
                break;
            case R.id.tv_select:
                showSelect();
                break;
            case R.id.iv_businessLicense:
                typeCamera=1;
                ImgUtil.choicePhoto(this);
                break;
            case R.id.iv_doorHeadPhoto:
                typeCamera=2;
                ImgUtil.choicePhoto(this);
                break;
            case R.id.iv_receptionPhoto:
                typeCamera=4;
                ImgUtil.choicePhoto(this);
                break;
            case R.id.iv_workshopPhoto:
                typeCamera=3;
                ImgUtil.choicePhoto(this);
                break;
            case R.id.iv_location:
                // The map screen does not report back through onActivityResult; its result arrives
                // as an EventBus event handled by Event.
                openActivity(MapActivity.class);
                break;
            case R.id.tv_look:
                showPopwindow(3,this);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_kthy:{

                // Step two checks three bank fields in this order and, for the first empty one,
                // shows that field's hint as the message and stops. The receiving bank card number
                // is not checked.
                if (StringUtil.isEmpty(et_openingBank.getText().toString().trim())){
                    showToast(et_openingBank.getHint().toString().trim());
                    break;
                }if (StringUtil.isEmpty(et_bankCardNo.getText().toString().trim())){
                    showToast(et_bankCardNo.getHint().toString().trim());
                    break;
                }if (StringUtil.isEmpty(et_receivingBank.getText().toString().trim())){
                    showToast(et_receivingBank.getHint().toString().trim());
                    break;
                }else {
                    // The map gathers the step-one values as they are now, the stored photo
                    // strings and region as an integer, so every key is sent even when its value
                    // is an empty string.
                    Map<String,Object> map=new HashMap<>();
                    map.put("address",address);
                    map.put("businessLicense",businessLicense);
                    map.put("doorHeadPhoto",doorHeadPhoto);
                    map.put("receptionPhoto",receptionPhoto);
                    map.put("workshopPhoto",workshopPhoto);
                    map.put("corporateName",et_corporateName.getText().toString().trim());
                    map.put("corporatePhone",et_corporatePhone.getText().toString().trim());
                    map.put("email",et_email.getText().toString().trim());
                    map.put("linkMan",et_linkMan.getText().toString().trim());
                    map.put("unifiedCreditCode",et_unifiedCreditCode.getText().toString().trim());
                    map.put("telephone",et_telephone.getText().toString().trim());
                    map.put("lat",lat);
                    map.put("lng",lng);
                    map.put("region",region);

                    // For "大b" the brand authorisation is sent as a one-element list. If none was
                    // picked or downloaded, that element is an empty string.
                    if (type.equals("大b")){
                        map.put("corporateType",1);
                        List<String> list=new ArrayList<>();
                        list.add(brandAuth);
                        map.put("brandAuth",list);
                    }else {
                        map.put("corporateType",2);
                    }

                    map.put("openingBank",et_openingBank.getText().toString().trim());
                    map.put("bankCardNo",et_bankCardNo.getText().toString().trim());
                    map.put("receivingBank",et_receivingBank.getText().toString().trim());
                    map.put("receivingBankCardNo",et_receivingBankCardNo.getText().toString().trim());

                    // Gson turns the map into one JSON object whose keys are the map keys; the
                    // order of HashMap entries does not matter for JSON.
                    String body=new Gson().toJson(map);
                    addCorporate(body);

                }

                break;}
            case R.id.tv_syb:
                // Going back hides the step-two cards and the button row and shows step one with
                // its next button; the values typed in step two stay in their fields.
                ll_but_show.setVisibility(View.GONE);
                cv_show2.setVisibility(View.GONE);
                cv_show3.setVisibility(View.GONE);
                tv_xyb.setVisibility(View.VISIBLE);
                cv_show1.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_xyb:

                // Step one checks each item in a fixed order, toasts the first one that is missing
                // and stays on step one. The photos are checked through their Base64 fields, so a
                // server image whose download has not finished yet counts as missing.
                if (StringUtil.isEmpty(tv_address.getText().toString().trim())){
                    showToast("请定位地址！");
                    break;
                }if (StringUtil.isEmpty(businessLicense)){
                    showToast("请上传营业执照！");
                    break;
                }if (StringUtil.isEmpty(doorHeadPhoto)){
                    showToast("请上传门头照！");
                    break;
                }if (StringUtil.isEmpty(receptionPhoto)){
                    showToast("请上传前台照片！");
                    break;
                }if (StringUtil.isEmpty(workshopPhoto)){
                    showToast("请上传车间照！");
                    break;
                }if (StringUtil.isEmpty(et_unifiedCreditCode.getText().toString().trim())){
                    showToast("请输入统一信用代码！");
                    break;
                }if (StringUtil.isEmpty(et_corporateName.getText().toString().trim())){
                    showToast("请输入企业名称！");
                    break;
                }if (StringUtil.isEmpty(et_corporatePhone.getText().toString().trim())){
                    showToast("请输入企业电话！");
                    break;
                }if (StringUtil.isEmpty(et_email.getText().toString().trim())){
                    showToast("请输入联系人邮箱！");
                    break;
                }if (StringUtil.isEmpty(et_linkMan.getText().toString().trim())){
                    showToast("请输入联系人！");
                    break;
                }
                // The telephone check shows the field's hint as its message instead of a fixed
                // text.
                if (StringUtil.isEmpty(et_telephone.getText().toString().trim())){
                    showToast(et_telephone.getHint().toString().trim());
                    break;
                }
                // A zero region means showSelect has not set a region and the fetch did not return
                // one.
                if (region==0){
                    showToast("请选择区域");
                    break;
                }
                // With every check passed, the view swaps to step two: the cards and button row
                // appear, and the next button and step-one card are hidden.
                ll_but_show.setVisibility(View.VISIBLE);
                cv_show2.setVisibility(View.VISIBLE);
                cv_show3.setVisibility(View.VISIBLE);
                tv_xyb.setVisibility(View.GONE);
                cv_show1.setVisibility(View.GONE);
                // The step-two copies are refreshed from step one, so edits made after the fetch
                // replace the values that came from the server.
                et_corporateName2.setText(et_corporateName.getText().toString().trim());
                et_unifiedCreditCode2.setText(et_unifiedCreditCode.getText().toString().trim());

                break;

        }
    }

    /**
     * 提交企业认证
     */
    private void addCorporate(String body) {
        // Sends the prepared JSON body and uses the same pattern as the fetch: the body is read on
        // the worker thread and the UI is updated on the main thread.
        OkHttpUtil.doPost(this, UrlUtil.ADD_CORPORATE, body, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EnterpriseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(EnterpriseActivity.this, "连接超时，请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                EnterpriseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure closes the progress dialog and shows the server message;
                        // success closes it too, confirms and closes the form.
                        if (!JSONUtil.isStatus(result)) {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(EnterpriseActivity.this, JSONUtil.getMessage(result));
                        } else {
                            OkHttpUtil.closePd();
                            showToast("提交成功");
                            // The screen closes only on success; a failure leaves the form open
                            // with its values so it can be sent again.
                            finish();
                        }
                    }
                });
            }
        });
    }


    /**
     * 选择区域
     */
    private void showSelect() {
        // The dialog lists the title array in order, so a row index maps directly to a title
        // index.
        final InsureHelperListDialog insureHelperListDialog = new InsureHelperListDialog(this, null, title, 0 , 0);
        insureHelperListDialog.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row taps are debounced with the row index as the key.
                if (Utils.isFastClick(position)){
                    return;
                }
                // The last row only dismisses the dialog. Choosing a region updates region and the
                // label but leaves the dialog open until cancel is tapped.
                if (position == title.length - 1) {
                    insureHelperListDialog.dismiss();
                } else {
                    // The row index becomes one-based: row 0 gives region 1 and row 7 gives region
                    // 8, which matches the title[region - 1] lookup used after the fetch.
                    region=position+1;
                    tv_select.setText(title[position]);
                }
            }
        });
        // Tapping outside the dialog does not close it, so it ends only through the cancel row or
        // the system's own cancel.
        insureHelperListDialog.setCanceledOnTouchOutside(false);
        insureHelperListDialog.show();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImgUtil.choicePhoto asks for the camera permission under PERMISSION_CAMERA. On
        // a grant the picker is reopened so the user does not have to tap again. Only the first
        // result is checked.
        if (requestCode == ImgUtil.PERMISSION_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImgUtil.choicePhoto(this);
            } else {
                showToast("未同意获取摄像头+权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves every photo slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            // 是否选择，没选择就不会继续
            Bitmap bitmap=null;
            switch (requestCode) {
                case ImgUtil.CAMERA://拍照返回
                    LogUtil.showLog("拍照返回");
                    try {
                        // A camera capture is read from ImgUtil.imageUri rather than from the
                        // returned intent, and ImgUtil.getCompressUri turns it into a compressed
                        // bitmap.
                        bitmap = ImgUtil.getCompressUri(this,ImgUtil.imageUri);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If decoding fails, bitmap stays null and the slot keeps its previous image
                    // and string.
                    if (bitmap!=null){
                        // Each slot stores the Base64 text for upload and shows the bitmap itself.
                        // The same five cases repeat in the album branch.
                        switch (typeCamera){
                            case 1:
                                businessLicense= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_businessLicense);
                                break;
                            case 2:
                                doorHeadPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_doorHeadPhoto);
                                break;
                            case 3:
                                workshopPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_workshopPhoto);
                                break;
                            case 4:
                                receptionPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_receptionPhoto);
                                break;
                            case 5:
                                brandAuth= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_brandAuth);
                                break;
                        }

                    }
                    break;
                case ImgUtil.ALBUM: // 从相册中返回
                    try {
                        // An album pick returns its content URI in the result intent, which is
                        // compressed the same way as a camera capture.
                        bitmap = ImgUtil.getCompressUri(this,data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap!=null){
                        switch (typeCamera){
                            case 1:
                                businessLicense= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_businessLicense);
                                break;
                            case 2:
                                doorHeadPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_doorHeadPhoto);
                                break;
                            case 3:
                                workshopPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_workshopPhoto);
                                break;
                            case 4:
                                receptionPhoto= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_receptionPhoto);
                                break;
                            case 5:
                                brandAuth= FileUtil.bitmapToBase64(bitmap);
                                Glide.with(EnterpriseActivity.this).load(bitmap).into(iv_brandAuth);
                                break;
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered prevents EventBus from rejecting an unregister call
        // for a subscriber it does not hold.
        if (EventBus.getDefault().isRegistered(EnterpriseActivity.this)) {
            EventBus.getDefault().unregister(EnterpriseActivity.this);
        }
    }

    /**
     * Delivered on the main thread so the label can be set directly. Only "searchMap" changes
     * state, by setting the address, lat and lng that submit sends; every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        switch (messageEvent.getCode()) {
            case "searchMap":
                address = messageEvent.getAddress();
                tv_address.setText(address);

                LogUtil.showLog("latitude:" + messageEvent.getLatitude() +"---longitude:"+messageEvent.getLongitude());

                lat = messageEvent.getLatitude();
                lng = messageEvent.getLongitude();


                break;
            default:
                break;
        }
    }
}
