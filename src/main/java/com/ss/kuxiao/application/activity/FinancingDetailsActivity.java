/*
 * Shows one financing product, whose row arrives as the "bean" extra: its goodsInfo value is
 * appended to a fixed base address and loaded into an image view with Glide. The apply button
 * forwards the same row to the application form, which needs it for the goodsId.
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

public class FinancingDetailsActivity extends BaseActivity  {


    @Override
    protected int getLayout() {
        return R.layout.activity_financing_details;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("融资详情");
        setWindowTranslucentFlags();

        TextView tv_sq = findViewById(R.id.tv_sq);
        ImageView iv_img2 = findViewById(R.id.iv_img2);
        FinancingItem.RowsBean bean = (FinancingItem.RowsBean)getIntent().getSerializableExtra("bean");

        // The base address and goodsInfo are joined with no separator added, so goodsInfo must
        // start with the remaining path.
        Glide.with(this).load("https://server.example/api"+ bean.getGoodsInfo()).into(iv_img2);


        tv_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isFastClick(view.getId())){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                openActivity(FinancingApplyActivity.class,bundle);
            }
        });




    }

}
