/*
 * Names the keys under which values are kept in the app's default shared preferences through
 * SpUtil and SpUtilBase.
 */
package com.ss.kuxiao.application.util;

/**
 * Each constant's string is the stored key itself, so changing a value leaves data saved under the
 * old string unreachable.
 */
public class SharedPreferanceKey {
    //是否已经验证过webSocket
    public static final String IS_TCP = "isTcp";
    //登录状态记录
    public static final String IS_LOGIN = "isLogin";
    //apk安装状态记录
    public static final String IS_INSTALL = "isInstall";

    /**
     * Like most keys here, TOKEN is erased by SpUtilBase.clearCache. Only IS_INSTALL, IS_TCP,
     * ADVERTISING, ADVERTISING2, ADVERTISING_LIST and PICTUREID are carried over.
     */
    public static final String TOKEN = "token";

    public static final String ADDRESS = "address";

    public static final String ADDRESS_H5 = "address_h5";
    //登录用户
    public static final String USER = "user";


    public static final String UPDATETIME1 = "updateTime1";
    public static final String UPDATETIME2 = "updateTime2";
    //客户经理登录用户手机号
    public static final String PHONE = "phone";
    //收银台数据
    public static final String CASHIER_DESK = "cashier_desk";
    public static final String CASHIER_DESK_VIP = "cashier_desk_vip";

    //客户经理
    public static final String USER_VIP = "user_vip";
    public static final String WX_LOGIN = "wxLogin";
    public static final String INVOICE = "invoice";

    /**
     * 是否显示过广告
     * */
    public static final String IS_SHOW = "isShow";
    /**
     * 是否返回过登录页
     * */
    public static final String IS_BACK = "isBack";

    public static final String SEARCH_MAP = "searchMap";
    /**
     * 当前选择品牌
     * */
    public static final String SELECT_BRAND = "SelectBrand";
    /**
     * ADVERTISING and ADVERTISING2 are read as strings before clearCache empties the store and are
     * written back afterwards.
     */
    public static final String ADVERTISING = "Advertising";
    public static final String ADVERTISING2 = "Advertising2";
    /**
     * 广告列表图片存储数据
     * */
    public static final String ADVERTISING_LIST = "Advertising_List";
    /**
     * 广告图片id
     * */
    public static final String PICTUREID = "pictureId";

    //关键字搜索分类
    public static final String SEARCH = "search";
    /**
     * 当前定位位置
     * */
    public static final String LOCATION = "Location";
    /**
     * 法人信息
     * */
    public static final String CORPORATE = "corporate";
}
