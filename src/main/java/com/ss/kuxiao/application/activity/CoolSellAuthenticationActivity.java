/*
 * Lets the user pick a merchant type and opens EnterpriseActivity with the choice in a "type"
 * extra.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.util.Utils;

public class CoolSellAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_qm;
    private RelativeLayout rl_4s;
    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("选择商家类型");
        setWindowTranslucentFlags();
        rl_qm = findViewById(R.id.rl_qm);
        rl_4s = findViewById(R.id.rl_4s);
        String type = getIntent().getStringExtra("type");
        // When the caller passes "member" as the type, only the rl_qm option stays visible, so
        // only "小b" can be chosen.
        if("member".equals(type)){
            rl_4s.setVisibility(View.GONE);
        }
        rl_4s.setOnClickListener(this);
        rl_qm.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_cool_sell_authentication;
    }
    @Override
    public void onClick(View v) {
        // Quick repeated taps are filtered per view id before any screen opens.
        if (Utils.isFastClick(v.getId())) {
            return;
        }
        Bundle bundle;
        // Both options open the same EnterpriseActivity with a different "type" string: rl_4s
        // sends "大b" and rl_qm sends "小b".
        switch (v.getId()){
            case R.id.rl_4s:
                bundle = new Bundle();
                bundle.putString("type","大b" );
                openActivity(EnterpriseActivity.class,bundle);
                break;
            case R.id.rl_qm:
                bundle = new Bundle();
                bundle.putString("type","小b" );
                openActivity(EnterpriseActivity.class,bundle);
                break;
        }

    }

}
