/*
 * Shows the detail of one membership benefit chosen in MemberActivity's grid. It reads the "bean"
 * and "memberType" extras from the launching intent. memberType selects the badge image, and the
 * bean's vipId selects the text naming the lowest tier that gets the benefit.
 */
package com.ss.kuxiao.application.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.Vip;

/**
 * 会员权益
 */
public class MemberQyActivity extends BaseActivity {

    private ImageView iv_member;
    private TextView tv_interestInfo, tv_interestName, tv_type;
    private int memberType;

    @Override
    protected void initView() {
        setTitle("会员权益");
        setBack();
        setWindowTranslucentFlags();
        Vip.DataBean.VipInterestsBean bean = (Vip.DataBean.VipInterestsBean) getIntent().getSerializableExtra("bean");
        // If the extra is missing, the value defaults to -1. No case below matches it, so the
        // image keeps whatever the layout sets.
        memberType = getIntent().getIntExtra("memberType", -1);
        iv_member = findViewById(R.id.iv_member);
        tv_interestInfo = findViewById(R.id.tv_interestInfo);
        tv_interestName = findViewById(R.id.tv_interestName);
        tv_type = findViewById(R.id.tv_type);
        tv_interestInfo.setText(bean.getInterestInfo());
        tv_interestName.setText(bean.getInterestName());


        switch (memberType) {
            case 1:
                iv_member.setImageResource(R.mipmap.putonghuiy);
                break;
            case 2:
                iv_member.setImageResource(R.mipmap.huanjinhuiyuan);
                break;
            case 3:
                iv_member.setImageResource(R.mipmap.choajihuiyuan);
                break;
        }

        // Only vipId values 1 to 3 set tv_type. Any other value leaves the layout's text in place.
        switch (bean.getVipId()) {
            case 1:
                tv_type.setText("普通以上会员可享");
                break;
            case 2:
                tv_type.setText("黄金以上会员可享");
                break;
            case 3:
                tv_type.setText("超级以上会员可享");
                break;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_member_qy;
    }
}
