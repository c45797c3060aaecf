/*
 * Shows the contract signing screen as a static layout with a back-arrow title bar and translucent
 * window flags; it sends no requests.
 */
package com.ss.kuxiao.application.activity;

import com.ss.kuxiao.application.R;

public class ContractActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("合同签署");
        setWindowTranslucentFlags();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_contract;
    }
}
