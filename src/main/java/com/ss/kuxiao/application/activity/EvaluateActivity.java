/*
 * Lets the user rate an order in three categories. Each category is a horizontal RecyclerView of
 * EvaluateAdapter items, paired with an ImageView and a TextView that show the verdict. Tapping
 * item i in a row makes it that adapter's position and updates only that row's pair: position 3 or
 * above gives 好评 in orange, 0 or below gives 差评, and 1 or 2 gives 中评, the last two in grey. Each
 * row has its own adapter, so the rows do not affect one another. Nothing is sent or saved here.
 */
package com.ss.kuxiao.application.activity;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.EvaluateAdapter;
import com.ss.kuxiao.application.util.Utils;

/**
 * Des:评价订单
 */
public class EvaluateActivity extends BaseActivity {
    //评价等级
    private ImageView iv_good, iv_good2, iv_good3;
    /**
     * Verdict labels, one per row, matched to iv_good, iv_good2 and iv_good3 by suffix.
     */
    private TextView tv_good, tv_good2, tv_good3;
    /**
     * Rating rows; rv_show pairs with iv_good and tv_good, and the others pair by the same suffix.
     */
    private RecyclerView rv_show, rv_show2, rv_show3;

    @Override
    protected int getLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("评价订单");
        setWindowTranslucentFlags();

        iv_good = findViewById(R.id.iv_good);
        iv_good2 = findViewById(R.id.iv_good2);
        iv_good3 = findViewById(R.id.iv_good3);

        tv_good = findViewById(R.id.tv_good);
        tv_good2 = findViewById(R.id.tv_good2);
        tv_good3 = findViewById(R.id.tv_good3);

        rv_show = findViewById(R.id.rv_show);
        rv_show2 = findViewById(R.id.rv_show2);
        rv_show3 = findViewById(R.id.rv_show3);

        // Only the first row's layout manager returns false from canScrollHorizontally, so that
        // row cannot be scrolled sideways; rv_show2 and rv_show3 use plain managers that can
        // scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_show.setLayoutManager(layoutManager);
        rv_show2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_show3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Separate adapters keep each row's selected position independent.
        final EvaluateAdapter adapter = new EvaluateAdapter(this);
        final EvaluateAdapter adapter2 = new EvaluateAdapter(this);
        final EvaluateAdapter adapter3 = new EvaluateAdapter(this);
        rv_show.setAdapter(adapter);
        rv_show2.setAdapter(adapter2);
        rv_show3.setAdapter(adapter3);
        adapter.setListener(new EvaluateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The fast-click check receives the tapped position rather than a view id.
                if (Utils.isFastClick(i)) return;
                adapter.setPosition(i);
                // Example: i = 4 or i = 3 shows the good image and 好评 in orange; i = 0 shows 差评; i
                // = 1 or 2 shows 中评. Both lower verdicts reuse the bad image and grey text.
                if (i >= 3) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_good).into(iv_good);
                    tv_good.setText("好评");
                    tv_good.setTextColor(Color.parseColor("#F65110"));
                } else if (i <= 0) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good);
                    tv_good.setText("差评");
                    tv_good.setTextColor(Color.parseColor("#999999"));
                } else {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good);
                    tv_good.setText("中评");
                    tv_good.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        adapter2.setListener(new EvaluateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (Utils.isFastClick(i)) return;
                // Same position-to-verdict mapping as the first row, applied to iv_good2 and
                // tv_good2.
                adapter2.setPosition(i);
                if (i >= 3) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_good).into(iv_good2);
                    tv_good2.setText("好评");
                    tv_good2.setTextColor(Color.parseColor("#F65110"));
                } else if (i <= 0) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good2);
                    tv_good2.setText("差评");
                    tv_good2.setTextColor(Color.parseColor("#999999"));
                } else {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good2);
                    tv_good2.setText("中评");
                    tv_good2.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        adapter3.setListener(new EvaluateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (Utils.isFastClick(i)) return;
                // Same mapping again, applied to iv_good3 and tv_good3.
                adapter3.setPosition(i);
                if (i >= 3) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_good).into(iv_good3);
                    tv_good3.setText("好评");
                    tv_good3.setTextColor(Color.parseColor("#F65110"));
                } else if (i <= 0) {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good3);
                    tv_good3.setText("差评");
                    tv_good3.setTextColor(Color.parseColor("#999999"));
                } else {
                    Glide.with(EvaluateActivity.this).load(R.mipmap.img_bad).into(iv_good3);
                    tv_good3.setText("中评");
                    tv_good3.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }
}
