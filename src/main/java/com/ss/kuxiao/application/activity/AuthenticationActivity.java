/*
 * Certification-centre menu screen: it sets the title bar, makes the window translucent and sends
 * the taps of five rows to one handler. Of these rows, only rl_kx opens another screen,
 * CoolSellAuthenticationActivity, through the base class's slide transition.
 */
package com.ss.kuxiao.application.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.util.Utils;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five tappable rows; each has this activity as its click listener.
     */
    private RelativeLayout rl_kx,rl_rz,rl_qs,rl_wl,rl_qt;
    @Override
    protected int getLayout() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("认证中心");
        setWindowTranslucentFlags();
        rl_kx = findViewById(R.id.rl_kx);
        rl_rz = findViewById(R.id.rl_rz);
        rl_qs = findViewById(R.id.rl_qs);
        rl_wl = findViewById(R.id.rl_wl);
        rl_qt = findViewById(R.id.rl_qt);
        rl_kx.setOnClickListener(this);
        rl_rz.setOnClickListener(this);
        rl_qs.setOnClickListener(this);
        rl_wl.setOnClickListener(this);
        rl_qt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same row id are filtered out before any navigation happens.
        if (Utils.isFastClick(v.getId())){
            return;
        }
        if (v.getId() == R.id.rl_kx){
            openActivity(CoolSellAuthenticationActivity.class);
        }
    }
}
