/*
 * Shows a transport details screen with one image, loaded by Glide from a fixed server address
 * joined with the item's goods info. A button forwards the same item to DistributionApplyActivity.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.FinancingItem;
import com.ss.kuxiao.application.util.Utils;

/**
 * Des:运车详情
 */
public class DistributionDetailsActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_distribution_details_activity;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("运车详情");
        setWindowTranslucentFlags();
        TextView tv_sq = findViewById(R.id.tv_sq);
        ImageView iv_img2 = findViewById(R.id.iv_img2);

        // The item must arrive under "bean"; it is passed on unchanged under the same key, so the
        // apply screen can read its goods id.
        final FinancingItem.RowsBean bean = (FinancingItem.RowsBean) getIntent().getSerializableExtra("bean");
        Glide.with(this).load("https://app.example/api" + bean.getGoodsInfo()).into(iv_img2);
        tv_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                openActivity(DistributionApplyActivity.class, bundle);
            }
        });

    }
}
