package com.ss.kuxiao.application.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ss.kuxiao.application.entity.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback for a payment: its result becomes the "cashier_desk_vip" event that
 * WebViewActivity waits for ("success" only when WeChat says paid). WeChat Pay is a billing
 * service not rebuilt here; nothing pays, so no run hears "success".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new MessageEvent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail", "cashier_desk_vip"));
    }
}
