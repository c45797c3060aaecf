/*
 * Staff-adding screen that only gives BaseActivity its layout; its initView sets up nothing.
 */
package com.ss.kuxiao.application.activity;

import com.ss.kuxiao.application.R;

public class AddStaffActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_add_staff;
    }

    @Override
    protected void initView() {

    }
}
