/*
 * Shows an insurance item's image and opens its application form. Glide loads the image from a
 * fixed API base joined with the item's goodsInfo path. The item arrives as the "bean" extra and
 * is passed on unchanged under the same key, which InsuranceApplyActivity reads back.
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

public class InsuranceDetailsActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_insurance_details;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("保险详情");
        setWindowTranslucentFlags();
        TextView tv_sq = findViewById(R.id.tv_sq);
        ImageView iv_img2 = findViewById(R.id.iv_img2);
        final FinancingItem.RowsBean bean = (FinancingItem.RowsBean) getIntent().getSerializableExtra("bean");
        Glide.with(this).load("https://admin.shop.example/api" + bean.getGoodsInfo()).into(iv_img2);
        tv_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Utils.isFastClick returns true for this view id, the tap returns without
                // opening the form.
                if (Utils.isFastClick(view.getId())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                openActivity(InsuranceApplyActivity.class, bundle);
            }
        });
    }
}
