package com.ss.kuxiao.application.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ss.kuxiao.application.entity.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback for sign-in (and shares): an authorised sign-in becomes the "wxLogin" event
 * that LoginActivity waits for. WeChat's servers, which turn the sign-in code into the user's
 * unionid, are a sign-in service not rebuilt here: this plain stand-in passes the code on as the
 * unionid.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MessageEvent event = new MessageEvent(null, "wxLogin");
            event.setUnionid(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(event);
        }
    }
}
