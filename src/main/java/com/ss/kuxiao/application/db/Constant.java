/*
 * Holds app-wide constants: payment and WeChat identifiers, broadcast action names for WeChat
 * payment results, storage folder paths, database settings and permission request codes. The
 * folder paths are built once, when the class is first loaded, from the external storage root.
 */
package com.ss.kuxiao.application.db;

import android.os.Environment;

public class Constant {


    public static final String ZFBID="YOUR_ALIPAY_APP_ID";

    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    // 微信相关
    public static final String APPID = "YOUR_WECHAT_APP_ID";
    public static final String APPSECRET = "YOUR_WECHAT_APP_SECRET";
    // 微信支付成功的 action
    public static final String ACTION_PAY_WX = "action_pay_wx";

    // 微信支付取消的 action
    public static final String ACTION_PAY_WX_CANCEL = "action_pay_wx_cancel";

    /**
     * Ends with a slash so callers can append a file name directly.
     */
    public static final String ADVERTISING = Environment.getExternalStorageDirectory( ) + "/download/kx/pic/advertising/";
    public static final String APK = Environment.getExternalStorageDirectory( ) + "/download/kx/apk/";

    public static final String DATABASE_NAME = "kx.db";
    /**
     * DatabaseHelper passes this to its parent, so raising it makes onUpgrade drop and recreate
     * the brand table, losing cached rows.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String LOGIN = "login";
    /**
     * Kept distinct from the other request codes so permission results can tell which request they
     * answer.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    public static final int REQ_PERM_EXTERNAL_FILE = 11006;

    public static final String KX_VIDEO_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/kx/video/";
    public static final String KX_QR_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/kx/qr/";

}
