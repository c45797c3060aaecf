/*
 * Holds the addresses the app uses to reach its server, as string constants built by joining one
 * of two base roots with a fixed path. Data API endpoints are built on the root that ends in /api,
 * and web pages are built on the bare host. Every derived value is computed once, when the class
 * is first initialized, from the two roots declared at its top. There is no state beyond these
 * strings and no call order to follow, since nothing here has a method. Some paths end in a slash
 * and some carry a query string, so the text a caller adds depends on the constant being used.
 */
package com.ss.kuxiao.application.http;

/**
 * Every member is static, so the class is only a namespace and its implicit constructor has no
 * purpose. The derived fields are public and static but not final, so any code can reassign one of
 * them at runtime. Such a change affects only that field, because the other fields were already
 * concatenated during class initialization and keep their old text. Several paths end with a
 * slash, such as the vehicle, message, order and favorite getters. Whatever is appended to them
 * becomes a further path segment, so "/front/vehicle/get/" plus 42 gives "/front/vehicle/get/42".
 * The staff list path already contains "?status=0", so any more parameters must be joined with
 * "&", not "?". The two brand-list fields expand to the same address.
 */
public class UrlUtil {
     public static final String BaseUrl = "https://admin.vendor.example/api";
     public static final String BaseUrl_h5 = "https://admin.vendor.example";



    //登录
    public static String LOGIN = BaseUrl + "/front/public/login";
    //微信登录
    public static String WX_LOGIN = BaseUrl + "/front/public/weChatLogin";
    //手机号注册发送短信
    public static String REGSENDSMS = BaseUrl + "/front/public/regSendSms";
    //手机号登录发送短信
    public static String PHONESENDSMS = BaseUrl + "/front/public/phoneSendSms";
    //通用发送短信
    public static String SENDSMS = BaseUrl + "/front/public/sendSms";
    //通用短信登录
    public static String SMSLOGIN = BaseUrl + "/front/public/smsLogin";
    //修改用户密码
    public static String UPDATEP_ASSWORD = BaseUrl + "/front/public/updatePassword";
    //注册手机号
    public static String POST_REGISTERPHONE = BaseUrl + "/front/public/registerPhone";
    //微信注册，绑定手机号
    public static String SMSLOGINANDSAVE = BaseUrl + "/front/public/smsLoginAndSave";
    //手机号登录并注册绑定用户信息
    public static String SMSLOGINANDSAVEPHONE = BaseUrl + "/front/public/smsLoginAndSavePhone";
    //获取读取状态数量
    public static String GET_READSTATUS = BaseUrl + "/front/news/readStatusCount";
    //获取消息列表
    public static String GET_MESSAGELIST = BaseUrl + "/front/news/list";
    //根据id 获取消息
    public static String GET_INFO = BaseUrl + "/front/news/getInfo/";
    //根据id 移除消息数据
    public static String  REMOVE_NEWS = BaseUrl + "/front/news/remove/";
    //判断是否有未读消息
    public static String ARETHEREUNREAD = BaseUrl + "/front/news/areThereUnread";
    //根据车源获取详情
    public static String GET_VEHICLE = BaseUrl + "/front/vehicle/get/";
    //根据车源总统计
    public static String GET_TOTAL = BaseUrl + "/front/vehicle/getTotal/";
    //获取车源列表
    public static String GET_VEHICLELIST = BaseUrl + "/front/vehicle/list";
    //添加收藏
    public static String ADD_FAVORITE = BaseUrl + "/front/favorite/add";
    //修改头像
    public static String UPDATE_AVATAR = BaseUrl + "/system/user/updateAvatar";
    //获取会员列表
    public static String GET_VIPLIST = BaseUrl + "/front/vip/list";
    //获取指定会员数据
    public static String GET_VIPID = BaseUrl + "/front/vip/getVip/";
    //传递会员兴趣获取对应会员
    public static String GET_VIPLISTID = BaseUrl + "/front/vip/getInterest/";
    //alipay购买会员
    public static String ALI_PAY_BUYVIP = BaseUrl + "/front/ali/buyVip";

    //添加用户数据信息
    public static String ADD_USERBASIC = BaseUrl + "/front/public/addUserBasic";
    //获取关于酷校信息
    public static String GET_ABOUTKUXIAO = BaseUrl + "/front/public/getAboutKuxiao";
    //获取问题列表
    public static String GET_PROBLEMLIST = BaseUrl + "/front/problem/list";
    //根据ID 获取问题
    public static String GET_PROBLEMID = BaseUrl + "/front/problem/get/";
    //取消喜欢
    public static String DEL_FAVORITE = BaseUrl + "/front/favorite/del/";
    //移除收藏
    public static String REMOVE_FAVORITE = BaseUrl + "/front/favorite/remove/";
    //获取品牌列表
    public static String GET_BRANDLIST = BaseUrl + "/front/brand/list";
    //获取点播车 对应信息
    public static String GET_ORDERPHONE= BaseUrl + "/front/call/getOrderPhone";
    //获取公司列表
    public static String GET_APPLYLIST = BaseUrl + "/front/staff/list?status=0";
    //申请驻场
    public static String STAFFAPPLY = BaseUrl + "/front/staff/apply";
    //获取广告列表
    public static String GET_BANNERLIST = BaseUrl + "/front/banner/list";
    //获取我的数据
    public static String GET_STAFF = BaseUrl + "/front/staff/getStaff";
    //获取我的统计数
    public static String GET_STAFFQUANTITY = BaseUrl + "/front/staff/getStaffQuantity";
    //获取脚印列表
    public static String GET_FOOTPRINTLIST = BaseUrl + "/front/footprint/list";
    //获取喜欢
    public static String GET_FAVORITELIST = BaseUrl + "/front/favorite/list";
    //获取城市列表
    public static String GET_CITYLIST = BaseUrl + "/front/city/list";
    //获取公司信息
    public static String GET_CORPORATEINFO = BaseUrl + "/front/corporate/getCorporateInfo";
    //添加
    public static String ADD_CORPORATE = BaseUrl + "/front/corporate/add";
    //获取公司
    public static String GET_CORPORATE = BaseUrl + "/front/user/getCorporate";
    //获取用户信息
    public static String GET_USER = BaseUrl + "/front/user/get";
    //get shareURL
    public static String GET_SHARE = BaseUrl+"/common/h5";
    //listAppIcon 获取开关配置
    public static String GET_LISTAPPICON = BaseUrl+"/common/listAppIcon";
    //获取业务员邀请
    public static String GET_SHAREQRCODE = BaseUrl+"/vehicle/merchantStaff/getShareQrCode";
    //删除地址
    public static String DELETE_ADDRESS = BaseUrl+"/front/address/delete/";
    //修改地址
    public static String UPDATE_ADDRESS = BaseUrl+"/front/address/update";
    //添加地址
    public static String ADDRESS = BaseUrl+"/front/address/create";
    //获取地址列表
    public static String GET_ADDRESSLIST = BaseUrl+"/front/address/list";
    //取消订单
    public static String CANCEL_ORDER = BaseUrl+"/front/order/cancel";
    //获取订单品牌通过id集合
    public static String GET_BRANDID = BaseUrl+"/front/brand/get/";
    //发布点播车确认订单
    public static String PAY_SALEBUYVIP = BaseUrl+"/front/sale/buyVIP";
    //竞拍会购买会员
    public static String PAY_MEETINGBUYVIP = BaseUrl+"/front/meeting/buyVIP";
    //购买会员
    public static String PAY_BUYVIP = BaseUrl+"/front/pay/buyVip";
    //金融详图购买
    public static String PAY_BUYGOODS = BaseUrl+"/front/pay/buyGoods";
    //金融详图信息
    public static String GET_FINANCING = BaseUrl+"/front/financing/getFinancing";
    //金融购买服务
    public static String PAY_BUYHELP = BaseUrl+"/front/pay/buyHelp";
    //插入竞拍记录
    public static String PAY_ADDBIDRECORD = BaseUrl+"/front/meeting/addBidRecord";
    //获取系统主页配置项
    public static String GET_SYSTEMSWITCH = BaseUrl+"/front/public/getSystemSwitch";
    //确认下单 车源直接购买
    public static String PAY_BUYSALEGOODS = BaseUrl+"/front/sale/buySaleGoods";
    //服务方案购买
    public static String PAY_BUYSALEGOODSBYSERVICE = BaseUrl+"/front/sale/buySaleGoodsByService";
    //金融品牌
    public static String BRANDLISTS = BaseUrl+"/front/brand/list";
    //金融
    public static String FINANCING = BaseUrl+"/front/financing";
    //保险品牌
    public static String INSURE = BaseUrl+"/front/insure";
    //物流品牌
    public static String LOGISTICS = BaseUrl+"/front/logistics";
    //定义购车产品的流水id
    public static String GET_ORDERTOTAL = BaseUrl+"/front/order/getTotal/";
    //插入定义购车产品
    public static String CREATE_ORDER = BaseUrl+"/front/order/create";
    //更新购车产品
    public static String UPDATE_ORDER = BaseUrl+"/front/order/update";
    //获取指定购车产品订单
    public static String GET_ORDER = BaseUrl+"/front/order/get/";
    //获取产品处理状态总数
    public static String GET_ORDERCOUNT = BaseUrl+"/front/public/getOrderCount";
    //买家订单列表
    public static String BUYER_ORDERS = BaseUrl+"/front/order/buyerOrders";
    //购买订单列表
    public static String BUYLIST = BaseUrl+"/front/order/buyList";
    //恢复密码
    public static String UPDATEPASSWORD = BaseUrl+"/front/user/updatePassword";
    //确认收货
    public static String CONFIRM_ORDER = BaseUrl+"/front/order/buyConfirmOrder";
    //获取保险数据
    public static String GET_INSURE = BaseUrl+"/front/insure/getFinancing";
    //获取物流数据
    public static String GET_LOGISTICS = BaseUrl+"/front/logistics/getFinancing";
    //保险商品详情
    public static String INSUREGOODS = BaseUrl+"/front/insure/insureGoods";
    //物流商品详情
    public static String GET_LOGISTICSGOODS = BaseUrl+"/front/logistics/logisticsGoods";
    //微信支付状态查询
    public static String GET_WXORDERSTATUS = BaseUrl+"/front/pay/getWxOrderStatus";
    //金融商品详情
    public static String GET_FINANCINGGOODS = BaseUrl+"/front/financing/financingGoods";
    //删除足迹
    public static String DELETE_FOOTPRINT = BaseUrl+"/front/footprint/delete/";
    //获取品牌热销
    public static String GET_HOT = BaseUrl+"/front/brand/hot";
    //获取品牌
    public static String GET_BRANDS = BaseUrl+"/front/brand/getBrands";
    //车商的随行人员
    public static String FRONTSTAFF = BaseUrl+"/front/staff";
    //车商的随行人员的teamInfo
    public static String GET_TEAM = BaseUrl+"/front/user/getTeam";
    //销售车辆下单
    public static String PAY_SALECARORDER = BaseUrl+"/front/sale/saleCarOrder";
    //视频上传
    public static String UPLOAD_VIDEO = BaseUrl+"/front/meeting/uploadVideo";
    //上传图片
    public static String UPLOAD_AVATAR = BaseUrl+"/common/upload";
    //判断版本
    public static String GET_APKVERSION = BaseUrl+"/front/down/getApkVersion";
    //上传图片
    public static String UPLOAD_PHOTO = BaseUrl+"/orderAll/uploadPhoto";
    //查询图片
    public static String GET_PICTURE = BaseUrl+"/picture/list";
    //用户点击消息
    public static String USERCLICK = BaseUrl+"/front/news/userClick";
    //个人信息资料
    public static String H5_SJZX = BaseUrl_h5+"/MyDataCenter/";
    //酷校会员
    public static String H5_HYLY = BaseUrl_h5+"/MemberCourtesy/";
    //销售车辆
    public static String H5_XSCL = BaseUrl_h5+"/SalesVehicle/";
    //车辆合同
    public static String H5_CLHT = BaseUrl_h5+"/MyContractCenter/index.html";
    //订单
    public static String H5_DD = BaseUrl_h5+"/PurchaseOrder/index.html";
    //帮你
    public static String H5_BN = BaseUrl_h5+"/helpsYou/";
    //信息认证页面
    public static String H5_RZZX = BaseUrl_h5+"/authentication/";
    //详情详图
    public static String H5_CLXQ = BaseUrl_h5+"/vehicleDetails/index.html";
    //采购车辆
    public static String H5_CGCL = BaseUrl_h5+"/ProcurementOfvehicles/";
    //保险详情
    public static String H5_BX = BaseUrl_h5+"/Insurance/";
    //物流合同
    public static String H5_WLHT = BaseUrl_h5+"/LogisticsContract/";
    //保险合同
    public static String H5_BXHT = BaseUrl_h5+"/insuranceContract/";
    //融资合同
    public static String H5_RZHT = BaseUrl_h5+"/FinancingContract/index.html";
    //取消账号
    public static String H5_ZXZH = BaseUrl_h5+"/AccountCancellation/";
    //收藏库
    public static String H5_SC = BaseUrl_h5+"/MyCollection/";
    //竞拍会议
    public static String H5_TMH = BaseUrl_h5+"/PromotionMeeting/";
    //待审核
    public static String H5_DSH = BaseUrl_h5+"/TobeReviewed/";
    //上架
    public static String H5_ZSZ = BaseUrl_h5+"/OnDisplay/";
    //下架
    public static String H5_YXJ = BaseUrl_h5+"/OffShelf/";
    //意向轨迹
    public static String H5_ZJ = BaseUrl_h5+"/MyTracks/";
    //需求登记
    public static String H5_XQGD = BaseUrl_h5+"/DemandRegistration/";
    //转交团队
    public static String H5_WTDD = BaseUrl_h5+"/TeamDelegation/";
    //运车
    public static String H5_YC = BaseUrl_h5+"/Transporter/";
    //品牌词页面
    public static String H5_PPLIST = BaseUrl_h5+"/VehicleList/";
    //特卖汇
    public static String H5_CXH = BaseUrl_h5+"/SpecialSale/";
    //积分商城
    public static String H5_JFSC = BaseUrl_h5+"/PointsMall/";


}
