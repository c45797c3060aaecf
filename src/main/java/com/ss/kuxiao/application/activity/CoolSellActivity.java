/*
 * Shows the platform's contact details as one multi-line text, built from the CoolSellItem the
 * screen is started with.
 */
package com.ss.kuxiao.application.activity;

import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.CoolSellItem;

/**
 * 关于酷骁: the platform's contacts, handed over by the settings screen as "coolSell".
 */
public class CoolSellActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_cool_sell;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("关于酷骁");
        setWindowTranslucentFlags();
        TextView tv_content = findViewById(R.id.tv_content);
        // The "coolSell" extra must be present and must be a CoolSellItem, because the cast and
        // getData are used unchecked.
        CoolSellItem.DataBean data = ((CoolSellItem) getIntent().getSerializableExtra("coolSell")).getData();
        // Builds four labelled lines, then puts getOpportunities on a fifth line with no label.
        tv_content.setText("商务合作电话：" + data.getBusinessCooperationTelephone()
                + "\n积分商城合作电话：" + data.getCreditMallCooperationTelephone()
                + "\n市场活动：" + data.getMarketingActivities()
                + "\n企业邮箱：" + data.getEnterpriseMailbox()
                + "\n" + data.getOpportunities());
    }
}
