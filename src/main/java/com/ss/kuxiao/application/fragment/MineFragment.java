/*
 * Drives the account page: a user header and four grids of MeMenuItem entries for orders,
 * contracts, vehicles and services, each shown through its own MeMenuAdapter. Each grid tap opens
 * an activity or a web page. initView fills the lists with count "0" placeholders, using the
 * cached "user" JSON for the vip level. Each onResume then starts getUser and getSystemswitch.
 * When getUser succeeds, it saves the new user JSON and calls getCorporate, which reloads userItem
 * and fills the header, and then getOrdercount, which refills the lists with server counts. The
 * four lists and userItem are shared by the builders and the click handlers. Network callbacks
 * post their view work to the UI thread with runOnUiThread and do nothing once getActivity() is
 * null.
 */
package com.ss.kuxiao.application.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.activity.CaptureActivity;
import com.ss.kuxiao.application.activity.CooperationActivity;
import com.ss.kuxiao.application.activity.HelpActivity;
import com.ss.kuxiao.application.activity.MySettingActivity;
import com.ss.kuxiao.application.activity.ShareActivity;
import com.ss.kuxiao.application.activity.StaffManagementActivity;
import com.ss.kuxiao.application.activity.TeamActivity;
import com.ss.kuxiao.application.activity.WebViewActivity;
import com.ss.kuxiao.application.adapter.MeMenuAdapter;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CorporateItem;
import com.ss.kuxiao.application.item.MeMenuItem;
import com.ss.kuxiao.application.item.OrderCountItem;
import com.ss.kuxiao.application.item.SystenSwitchItem;
import com.ss.kuxiao.application.item.UserItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.util.VersionUtil;
import com.ss.kuxiao.application.view.MyGridView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as the click listener for the header views that initView registers, and routes their taps
 * in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so initView can
     * only run after inflation.
     */
    private View view;
    /**
     * Parsed user, or null when nothing is cached; getCorporate replaces it with the freshly saved
     * JSON, and the staff and data handlers and getOrdercount read its vip level.
     */
    private UserItem userItem;
    /**
     * Each list is handed to its adapter once, at construction; later rebuilds clear and refill
     * the same instance and then pass it back through setList.
     */
    private List<MeMenuItem> orderList = new ArrayList<>();
    private List<MeMenuItem> contractList = new ArrayList<>();
    private List<MeMenuItem> vehicleList = new ArrayList<>();
    private List<MeMenuItem> serviceList = new ArrayList<>();
    private MeMenuAdapter orderAdapter;
    private MeMenuAdapter contractAdapter;
    private MeMenuAdapter vehicleAdapter;
    private MeMenuAdapter serviceAdapter;
    /**
     * From the setAdapter calls: gv_item1 shows orders, gv_item2 contracts, gv_item3 vehicles and
     * gv_item4 services.
     */
    private MyGridView gv_item4;
    private MyGridView gv_item3;
    private MyGridView gv_item2;
    private MyGridView gv_item1;
    private ImageView iv_setting;
    private TextView tv_member;
    private TextView tv_vipId;
    private TextView tv_name;
    private CircleImageView iv_hare;
    /**
     * ll_member and rl_ht, together with tv_vipId and tv_member, are hidden by getSystemswitch
     * when the review switch matches this app version.
     */
    private LinearLayout ll_member;
    private LinearLayout ll_share;
    private LinearLayout ll_collect;
    private LinearLayout ll_footprint;
    private RelativeLayout rl_ht;

    /**
     * Takes no arguments; everything the fragment shows comes from SpUtil and the network
     * requests.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Builds the widgets, lists and handlers before the view is returned, so no request
        // callback can find them unset.
        initView();
        return view;
    }

    private void initView() {
        // The stored "user" JSON may be absent, which leaves userItem null. The checks below guard
        // against that case, and the click handlers for staff and data ignore taps until getUser
        // has stored a user.
        userItem = TTSGson.buildGson().fromJson(
                SpUtil.getInstance().getString("user"), UserItem.class);
        rl_ht = view.findViewById(R.id.rl_ht);
        ll_footprint = view.findViewById(R.id.ll_footprint);
        ll_collect = view.findViewById(R.id.ll_collect);
        ll_share = view.findViewById(R.id.ll_share);
        ll_member = view.findViewById(R.id.ll_member);
        gv_item4 = view.findViewById(R.id.gv_item4);
        gv_item3 = view.findViewById(R.id.gv_item3);
        gv_item2 = view.findViewById(R.id.gv_item2);
        gv_item1 = view.findViewById(R.id.gv_item1);
        iv_setting = view.findViewById(R.id.iv_setting);
        tv_member = view.findViewById(R.id.tv_member);
        tv_vipId = view.findViewById(R.id.tv_vipId);
        tv_name = view.findViewById(R.id.tv_name);
        iv_hare = view.findViewById(R.id.iv_hare);
        // Starting column counts; the 3 given to gv_item3 is always replaced by 2 or 5 below,
        // before its adapter is attached.
        gv_item1.setNumColumns(2);
        gv_item2.setNumColumns(4);
        gv_item3.setNumColumns(3);
        gv_item4.setNumColumns(4);
        // These five header views all share onClick, which dispatches on the view id.
        iv_setting.setOnClickListener(this);
        ll_member.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_footprint.setOnClickListener(this);
        // Count "0" and click false mark these as placeholders; getOrdercount replaces them with
        // server totals and real click flags.
        orderList.add(new MeMenuItem("销售订单","0",R.mipmap.img_market,false));
        orderList.add(new MeMenuItem("采购订单","0",R.mipmap.img_purchase,false));
        contractList.add(new MeMenuItem("车辆合同","0",R.mipmap.img_purchase,false));
        contractList.add(new MeMenuItem("融资合同","0",R.mipmap.img_purchase,false));
        contractList.add(new MeMenuItem("保险合同","0",R.mipmap.img_purchase,false));
        contractList.add(new MeMenuItem("物流合同","0",R.mipmap.img_purchase,false));
        // Service entries use the three-argument constructor, and the service grid handler never
        // checks isClick, so any service entry reacts to a tap.
        serviceList.add(new MeMenuItem("在线客服","0",R.mipmap.img_service));
        serviceList.add(new MeMenuItem("帮助中心","0",R.mipmap.img_bell));
        serviceList.add(new MeMenuItem("员工管理","0",R.mipmap.img_administration));

        serviceList.add(new MeMenuItem("认证中心","0",R.mipmap.img_authentication2));
        serviceList.add(new MeMenuItem("团队管理","0",R.mipmap.img_team));
        serviceList.add(new MeMenuItem("商务合作","0",R.mipmap.img_cooperation));
        serviceList.add(new MeMenuItem("数据中心","0",R.mipmap.img_data));
        serviceList.add(new MeMenuItem("积分商城","0",R.mipmap.img_store));

        if(userItem!=null){
            // Vip 1 and 2 do not get the listing-status entries, so vehicleList holds two items for
            // them. Any other level, including 3, gets five.
            if(userItem.getData().getVip()!=2&&userItem.getData().getVip()!=1){
                vehicleList.add(new MeMenuItem("待审核","0",R.mipmap.img_audit,false));
                vehicleList.add(new MeMenuItem("展示中","0",R.mipmap.img_show2,false));
                vehicleList.add(new MeMenuItem("已下架","0",R.mipmap.img_sold_out,false));
            }
        }

        // The purchase and sales vehicle entries are always appended last. For vip 1 or 2 they sit
        // at positions 0 and 1, and for vip 3 at positions 3 and 4, after the three status
        // entries.
        vehicleList.add(new MeMenuItem("采购车辆","0",R.mipmap.img_show,false));
        vehicleList.add(new MeMenuItem("销售车辆","0",R.mipmap.img_xiaoshou,false));

        // Every adapter gets the host activity and the fragment's own list instance, which is why
        // the in-place refills are visible to them.
        orderAdapter = new MeMenuAdapter(getActivity(), orderList);
        contractAdapter = new MeMenuAdapter(getActivity(), contractList);
        vehicleAdapter = new MeMenuAdapter(getActivity(), vehicleList);
        serviceAdapter = new MeMenuAdapter(getActivity(), serviceList);
        // Types are set before setAdapter so the first render of each grid already uses them.
        orderAdapter.setType(1);
        contractAdapter.setType(2);
        // This is kept in step with getOrdercount: vip 1 and 2 use two columns with type 3, and
        // every other level, or a missing user, uses five columns with type 2. When no user is
        // stored, vehicleList has only two items yet still gets five columns.
        if(userItem!=null){
            if(userItem.getData().getVip()==1||userItem.getData().getVip()==2){
                gv_item3.setNumColumns(2);
                vehicleAdapter.setType(3);
            }else{
                vehicleAdapter.setType(2);
                gv_item3.setNumColumns(5);
            }
        }else{
            vehicleAdapter.setType(2);
            gv_item3.setNumColumns(5);
        }
        // The service grid uses adapter type 9; each of the other three grids uses its own type.
        serviceAdapter.setType(9);
        // Adapters are attached only after the column counts and types are final for the current
        // vip level.
        gv_item1.setAdapter(orderAdapter);
        gv_item2.setAdapter(contractAdapter);
        gv_item3.setAdapter(vehicleAdapter);
        gv_item4.setAdapter(serviceAdapter);
        gv_item1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries created with click set to false are ignored here. In initView every
                // order entry starts as not clickable, and it only becomes clickable once
                // getOrdercount has rebuilt orderList with real counts.
                if(!orderList.get(position).isClick()){
                    return;
                }
                // This grid dispatches on the label, because for vip 1 only the purchase entry
                // exists, at position 0.
                switch (orderList.get(position).getTv_name()){
                    case "销售订单":
                        Bundle bundleSell=new Bundle();
                        // Both order pages use H5_DD with orderType=0; only the userIdentity query
                        // value differs, seller here and buyer for purchases.
                        bundleSell.putString("url", UrlUtil.H5_DD+"?userIdentity=seller&orderType=0");
                        openActivity(WebViewActivity.class,bundleSell);
                        break;
                    case "采购订单": Bundle bundleBuy=new Bundle();
                        bundleBuy.putString("url", UrlUtil.H5_DD+"?userIdentity=buyer&orderType=0");
                        openActivity(WebViewActivity.class,bundleBuy);
                        break;
                }
            }
        });
        gv_item2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After getOrdercount, vip 1 gets all four contract entries with click false, so
                // its taps stop here. Every other level gets them clickable.
                if(!contractList.get(position).isClick()){
                    return;
                }
                // Positions 0 to 3 follow the order in which contractList is filled: vehicle, financing,
                // insurance, logistics. Keep that order in initView and in getOrdercount.
                switch (position){
                    case 0:
                        Bundle bundleVehicle = new Bundle();
                        bundleVehicle.putString("url",UrlUtil.H5_CLHT);
                        openActivity(WebViewActivity.class,bundleVehicle);
                        break;
                    case 1:
                        Bundle bundleFinancing=new Bundle();
                        bundleFinancing.putString("url",UrlUtil.H5_RZHT);
                        openActivity(WebViewActivity.class,bundleFinancing);
                        break;
                    case 2:
                        Bundle bundleInsurance=new Bundle();
                        bundleInsurance.putString("url",UrlUtil.H5_BXHT);
                        openActivity(WebViewActivity.class,bundleInsurance);
                        break;
                    case 3:
                        Bundle bundleLogistics=new Bundle();
                        bundleLogistics.putString("url",UrlUtil.H5_WLHT);
                        openActivity(WebViewActivity.class,bundleLogistics);
                        break;
                }
            }
        });
        gv_item3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the placeholders no entry passes this gate. After counts load, vip 3 and
                // other levels outside 1 and 2 get all five clickable, vip 2 only the purchase
                // entry, and vip 1 none.
                if(!vehicleList.get(position).isClick()){
                    return;
                }
                // This grid dispatches on the item label rather than on the position, because
                // vehicleList holds either two or five entries depending on the vip level. The labels
                // must stay identical to those used when the list is built.
                switch (vehicleList.get(position).getTv_name()){
                    case "待审核":
                        Bundle bundleReview=new Bundle();
                        bundleReview.putString("url",UrlUtil.H5_DSH);
                        openActivity(WebViewActivity.class,bundleReview);
                        break;
                    case "展示中": Bundle bundleOnDisplay=new Bundle();
                        bundleOnDisplay.putString("url",UrlUtil.H5_ZSZ);
                        openActivity(WebViewActivity.class,bundleOnDisplay);
                        break;
                    case "已下架": Bundle bundleOffShelf=new Bundle();
                        bundleOffShelf.putString("url",UrlUtil.H5_YXJ);
                        openActivity(WebViewActivity.class,bundleOffShelf);
                        break;
                    case "采购车辆":
                        Bundle bundlePurchase = new Bundle();
                        bundlePurchase.putString("url",UrlUtil.H5_CGCL);
                        openActivity(WebViewActivity.class,bundlePurchase);
                        break;
                    case "销售车辆":
                        Bundle bundleSales = new Bundle();
                        bundleSales.putString("url",UrlUtil.H5_XSCL);
                        openActivity(WebViewActivity.class,bundleSales);
                        break;
                }
            }
        });
        gv_item4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This grid also dispatches on the label, because getSystemswitch can replace
                // serviceList with a shorter list. With the shorter list, positions no longer match the
                // original order.
                switch (serviceList.get(position).getTv_name()){
                    case "在线客服":
                        // A new IWXAPI is created on every tap, and the request carries the corp
                        // id and the customer-service url that sendReq hands to WeChat.
                        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        iwxapi.sendReq(req);
                        break;
                    case "帮助中心":
                        openActivity(HelpActivity.class);
                        break;
                    case "员工管理":
                        // Staff taps are dropped until a user is known. Vip 1 is routed to the QR
                        // scanner, and every other level to StaffManagementActivity.
                        if(userItem==null){
                            return;
                        }
                        if(userItem.getData().getVip()==1){
                            startQrCode();
                        }else{
                            openActivity(StaffManagementActivity.class);
                        }
                        break;
                    case "认证中心":
                        Bundle bundleRz=new Bundle();
                        bundleRz.putString("url", UrlUtil.H5_RZZX);
                        openActivity(WebViewActivity.class,bundleRz);
                        break;
                    case "团队管理":
                        openActivity(TeamActivity.class);
                        break;
                    case "商务合作":
                        openActivity(CooperationActivity.class);
                        break;
                    case "数据中心":
                        if(userItem==null){
                            return;
                        }
                        // Levels 1 and below, including 0, get a toast and stay here; only vip 2
                        // and above reach the data center page.
                        if(userItem.getData().getVip()<=1){
                            showToast("您还不是企业用户");
                            return;
                        }
                        Bundle bundleInfo=new Bundle();
                        bundleInfo.putString("url", UrlUtil.H5_SJZX);
                        openActivity(WebViewActivity.class,bundleInfo);
                        break;
                    case "积分商城":
                        Bundle bundleJfsc=new Bundle();
                        // Only the points-mall entry adds the boolean "type" extra alongside its
                        // url.
                        bundleJfsc.putBoolean("type",true);
                        bundleJfsc.putString("url", UrlUtil.H5_JFSC);
                        openActivity(WebViewActivity.class,bundleJfsc);
                        break;
                }
            }
        });
    }

    /**
     * Fetches the current user. On a success status it saves the raw JSON and then runs
     * getCorporate and getOrdercount in that order. On failure it closes the progress dialog and
     * shows a timeout toast. A non-success status only closes the dialog and keeps the cached
     * user.
     */
    private void getUser(){
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_USER, false,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null activity means the fragment has been detached, so the callback skips all
                // UI work.
                if(getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        showToast("连接超时，请检查您的网络");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(getActivity()==null){
                    // The body is not read on this path, so the response is closed here to release
                    // the connection.
                    response.close();
                    return;
                }
                // The body is read on the OkHttp callback thread, before posting, because string()
                // blocks and consumes the body; only the resulting String crosses to the UI
                // thread.
                final String result=response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        if(JSONUtil.isStatus(result)){
                            // Must be saved first, because getCorporate reads the user back from
                            // SpUtil instead of taking result as a parameter.
                            SpUtil.getInstance().savaString("user",result);
                            getCorporate();

                            // Runs after getCorporate in the same Runnable, so this.userItem
                            // already holds the fresh vip level when the count lists are built.
                            getOrdercount();
                        }
                    }
                });
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        getUser();
        getSystemswitch();
    }
    /**
     * Fetches the system switch. When review mode is on for this exact version, it hides the
     * membership views and swaps in a reduced service menu. A failure shows a timeout toast, and a
     * non-success status shows the server message.
     */
    private void getSystemswitch(){
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_SYSTEMSWITCH,false,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result=response.body().string();
                if(getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(JSONUtil.isStatus(result)){
                            // Parsed with a plain Gson instance, unlike the user and corporate
                            // responses, which go through TTSGson.
                            SystenSwitchItem systenSwitchItem=new Gson().fromJson(result,SystenSwitchItem.class);
                            if(systenSwitchItem.getData()==null){
                                return;
                            }
                            // 审核开关打开且本地版本与服务端版本一致时，隐藏会员信息并精简菜单
                            if(systenSwitchItem.getData().getVerifyStatus()==1&&Integer.parseInt(VersionUtil.getVersionName(getActivity()).replace(".",""))==Integer.parseInt(systenSwitchItem.getData().getAppVersion().replace(".",""))){
                                ll_member.setVisibility(View.GONE);
                                rl_ht.setVisibility(View.GONE);
                                tv_vipId.setVisibility(View.GONE);
                                tv_member.setVisibility(View.GONE);
                                // Clearing first keeps repeated resumes from adding duplicates.
                                // The reduced list has six entries and drops help center and team
                                // management, so grid positions shift, which the label-based tap
                                // handler tolerates.
                                serviceList.clear();
                                serviceList.add(new MeMenuItem("在线客服","0",R.mipmap.img_service));
                                serviceList.add(new MeMenuItem("员工管理","0",R.mipmap.img_administration));

                                serviceList.add(new MeMenuItem("认证中心","0",R.mipmap.img_authentication2));
                                serviceList.add(new MeMenuItem("商务合作","0",R.mipmap.img_cooperation));
                                serviceList.add(new MeMenuItem("数据中心","0",R.mipmap.img_data));
                                serviceList.add(new MeMenuItem("积分商城","0",R.mipmap.img_store));
                                serviceAdapter.setList(serviceList);
                            }
                        }else{
                            DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches order, contract and vehicle totals and rebuilds all three count grids from them. It
     * sets the click flags and the vehicle grid layout from the vip level in userItem.
     */
    private void getOrdercount() {
        OkHttpUtil.doGet(getActivity(), UrlUtil.GET_ORDERCOUNT, false,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(getActivity()==null){
                    response.close();
                    return;
                }
                final String result=response.body().string();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(JSONUtil.isStatus(result)){
                            OrderCountItem orderCountItem=new Gson().fromJson(result,OrderCountItem.class);
                            // All three lists are emptied and refilled in place; contract entries
                            // keep the vehicle, financing, insurance, logistics order that the
                            // position-based contract handler relies on.
                            orderList.clear();
                            contractList.clear();
                            vehicleList.clear();
                            // The sales order entry exists only for vip 2 (not clickable) and vip
                            // 3 (clickable). Purchase is always appended last and clickable, so
                            // vip 1 ends up with just the purchase entry at position 0.
                            if(userItem.getData().getVip()==2){
                                // Counts are turned into text by string concatenation, so a total
                                // of 7 shows as "7".
                                orderList.add(new MeMenuItem("销售订单",""+orderCountItem.getData().getSellOrderTotal(),R.mipmap.img_market,false));
                            }
                            if(userItem.getData().getVip()==3){
                                orderList.add(new MeMenuItem("销售订单",""+orderCountItem.getData().getSellOrderTotal(),R.mipmap.img_market,true));
                            }

                            orderList.add(new MeMenuItem("采购订单",""+orderCountItem.getData().getBuyOrderTotal(),R.mipmap.img_purchase,true));
                            orderAdapter.setList(orderList);

                            // The contract totals map in order, contractTotal1 to contractTotal4,
                            // onto vehicle, financing, insurance and logistics. Only the click
                            // flag depends on vip.
                            if(userItem.getData().getVip()==1){
                                contractList.add(new MeMenuItem("车辆合同",""+orderCountItem.getData().getContractTotal1(),R.mipmap.img_purchase,false));
                                contractList.add(new MeMenuItem("融资合同",""+orderCountItem.getData().getContractTotal2(),R.mipmap.img_purchase,false));
                                contractList.add(new MeMenuItem("保险合同",""+orderCountItem.getData().getContractTotal3(),R.mipmap.img_purchase,false));
                                contractList.add(new MeMenuItem("物流合同",""+orderCountItem.getData().getContractTotal4(),R.mipmap.img_purchase,false));
                            }else{
                                contractList.add(new MeMenuItem("车辆合同",""+orderCountItem.getData().getContractTotal1(),R.mipmap.img_purchase,true));
                                contractList.add(new MeMenuItem("融资合同",""+orderCountItem.getData().getContractTotal2(),R.mipmap.img_purchase,true));
                                contractList.add(new MeMenuItem("保险合同",""+orderCountItem.getData().getContractTotal3(),R.mipmap.img_purchase,true));
                                contractList.add(new MeMenuItem("物流合同",""+orderCountItem.getData().getContractTotal4(),R.mipmap.img_purchase,true));
                            }

                            contractAdapter.setList(contractList);

                            if(userItem!=null){
                                // Levels other than 1 and 2 get all five vehicle entries,
                                // clickable, with the three vehicle status totals followed by the
                                // buy and sell status totals.
                                if(userItem.getData().getVip()!=2&&userItem.getData().getVip()!=1){
                                    vehicleList.add(new MeMenuItem("待审核",""+orderCountItem.getData().getVehicleTotal1(),R.mipmap.img_audit,true));
                                    vehicleList.add(new MeMenuItem("展示中",""+orderCountItem.getData().getVehicleTotal2(),R.mipmap.img_show2,true));
                                    vehicleList.add(new MeMenuItem("已下架",""+orderCountItem.getData().getVehicleTotal3(),R.mipmap.img_sold_out,true));
                                    vehicleList.add(new MeMenuItem("采购车辆",""+orderCountItem.getData().getBuyOrderStatusTotal(),R.mipmap.img_show,true));
                                    vehicleList.add(new MeMenuItem("销售车辆",""+orderCountItem.getData().getSellOrderStatusTotal(),R.mipmap.img_xiaoshou,true));
                                }

                            }
                            // Vip 2 gets the two trade entries, with only purchase vehicles
                            // clickable.
                            if(userItem.getData().getVip()==2){
                                vehicleList.add(new MeMenuItem("采购车辆",""+orderCountItem.getData().getBuyOrderStatusTotal(),R.mipmap.img_show,true));
                                vehicleList.add(new MeMenuItem("销售车辆",""+orderCountItem.getData().getSellOrderStatusTotal(),R.mipmap.img_xiaoshou,false));
                            }
                            // Vip 1 gets the same two trade entries, neither clickable, so its
                            // vehicle grid shows counts only.
                            if(userItem.getData().getVip()==1){
                                vehicleList.add(new MeMenuItem("采购车辆",""+orderCountItem.getData().getBuyOrderStatusTotal(),R.mipmap.img_show,false));
                                vehicleList.add(new MeMenuItem("销售车辆",""+orderCountItem.getData().getSellOrderStatusTotal(),R.mipmap.img_xiaoshou,false));
                            }

                            LogUtil.showLog("vip等级"+userItem.getData().getVip());
                            // The column count and adapter type have to match the number of
                            // entries. Vip 1 and 2 get two columns for their two items, and any
                            // other level gets five columns for five items.
                            if(userItem!=null){
                                // Re-applied on each refresh because the vip level, and with it
                                // the number of entries, can change between resumes.
                                if(userItem.getData().getVip()==1||userItem.getData().getVip()==2){
                                    gv_item3.setNumColumns(2);
                                    vehicleAdapter.setType(3);
                                }else{
                                    vehicleAdapter.setType(2);
                                    gv_item3.setNumColumns(5);
                                }
                            }else{
                                vehicleAdapter.setType(2);
                                gv_item3.setNumColumns(5);
                            }
                            // setList comes after the column and type changes, so the grid redraws
                            // with its final layout.
                            vehicleAdapter.setList(vehicleList);
                        }
                    }
                });
            }
        });
    }
    /**
     * Reloads the user from the just-saved JSON and fills the header: member label, avatar, member
     * id and name. It then asks for the corporate name, which replaces the nickname when the
     * server returns one.
     */
    private void getCorporate(){
        // This local shadows the field; the callbacks below reach the field explicitly through
        // MineFragment.this.userItem.
        UserItem userItem= TTSGson.buildGson().fromJson(
                SpUtil.getInstance().getString("user"), UserItem.class);
        this.userItem=userItem;
        int vip=userItem.getData().getVip();
        // Only levels 1 to 3 set a label, so any other value leaves tv_member showing its previous
        // text.
        switch (vip){
            case 1:
                tv_member.setText("V普通会员");
                break;
            case 2:tv_member.setText("V黄金会员");
                break;
            case 3:tv_member.setText("V超级会员");
                break;
        }
        // The avatar path is appended to a fixed base url. Memory and disk caching are both
        // skipped, so a changed avatar appears on the next resume. The icon is shown while loading
        // and on error.
        Glide.with(getActivity()).load("https://admin.example/api"+userItem.getData().getAvatar())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.icon)
                .error(R.mipmap.icon).into(iv_hare);
        tv_vipId.setText("会员ID："+userItem.getData().getUserId());
        tv_name.setText(userItem.getData().getNickName());
        // The corporate id is a nullable object here, and a null id stops the method before the
        // comparison below unboxes it.
        if(userItem.getData().getCorporateId()==null){
            return;
        }
        // The request is sent for vip above 1, or for any user whose corporate id is not 0. A vip
        // 1 user with corporate id 0 keeps the nickname and sends nothing.
        if(vip>1||userItem.getData().getCorporateId()!=0){
            // Posts an empty JSON object; the request takes no fields from this screen.
            OkHttpUtil.doPost(getActivity(), UrlUtil.GET_CORPORATEINFO, "{}",false,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(getActivity()==null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast(getActivity(), "连接超时，请检查您的网络");
                        }
                    });
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(getActivity()==null){
                        response.close();
                        return;
                    }
                    final String result=response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(JSONUtil.isStatus(result)){
                                CorporateItem corporateItem= TTSGson.buildGson().fromJson(result,CorporateItem.class);
                                if(corporateItem.getData()!=null){
                                    // A response without data falls back to the nickname, so a
                                    // stale corporate name never stays on screen.
                                    tv_name.setText(corporateItem.getData().getCorporateName());
                                }else{
                                    tv_name.setText(MineFragment.this.userItem.getData().getNickName());
                                }
                                // The raw corporate JSON is kept in SpUtil under "corporate".
                                SpUtil.getInstance().savaString("corporate",result);
                            }else{
                                // On a non-success status the progress dialog is closed, the
                                // nickname is restored and the server message is shown.
                                OkHttpUtil.closePd();
                                tv_name.setText(MineFragment.this.userItem.getData().getNickName());
                                DialogUtil.getInstance().showToast(getActivity(), JSONUtil.getMessage(result));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 跳转到扫码界面
     */
    public void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, Constant.REQ_PERM_CAMERA);
            return;
        }
        // 申请文件读取权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        // 二维码扫码
        openActivity(CaptureActivity.class,new Bundle());
    }
    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastClick reports for this view id are dropped before any page is
        // opened.
        if(Utils.isFastClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.iv_setting:openActivity(MySettingActivity.class);
                break;
            case R.id.ll_member:
                Bundle bundleMember=new Bundle();
                // Every url-based page here goes through WebViewActivity with a "url" string
                // extra, like the grid entries.
                bundleMember.putString("url",UrlUtil.H5_HYLY);
                openActivity(WebViewActivity.class,bundleMember);
                break;
            case R.id.ll_share:openActivity(ShareActivity.class);
                break;
            case R.id.ll_collect:
                Bundle bundleCollect=new Bundle();
                bundleCollect.putString("url",UrlUtil.H5_SC);
                openActivity(WebViewActivity.class,bundleCollect);
                break;
            case R.id.ll_footprint:
                Bundle bundleFootprint=new Bundle();
                bundleFootprint.putString("url",UrlUtil.H5_ZJ);
                openActivity(WebViewActivity.class,bundleFootprint);
                break;
        }
    }
}
