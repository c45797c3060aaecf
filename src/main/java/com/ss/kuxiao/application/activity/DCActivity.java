/*
 * Shows a data center screen with a two-line trend chart and a ring chart, both built from fixed
 * arrays in this class. initView packs the month labels and the purchase and sales counts into a
 * BrokenLineTrendData, hands it to BrokenLineTrendView and registers a click listener. Taps on a
 * point or an x-axis label both call showPopWindows, which reads the same arrays by index to fill
 * a popup. The ring chart gets four coloured segments. Because one index reads all three arrays,
 * they must stay the same length.
 */
package com.ss.kuxiao.application.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.entity.BrokenLineDimension;
import com.ss.kuxiao.application.entity.BrokenLineTrendData;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.BrokenLineTrendView;
import com.ss.kuxiao.application.view.RingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/*
 数据中心
 */
public class DCActivity extends BaseActivity {

    PopupWindow mPopWindow;
    /**
     * Five month labels; their order is the x-axis order and matches the index a tap reports.
     */
    private String[] mDefaultHorizontalText = {"1月","2月","3月","4月","5月"};
    /**
     * Purchase count per month, aligned by index with the labels, e.g. index 2 ("3月") is 30.
     */
    private int[] mPurchaseScores = {200,220,30,40,190};
    /**
     * Sales count per month, aligned the same way, e.g. index 4 ("5月") is 290.
     */
    private int[] mSalesScores = {150,40,90,90,290};

    private BrokenLineTrendView mBrokenLineTrendView;
    private RingView ringView;
    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setTitle("数据中心");
        setWindowTranslucentFlags();
        ringView = findViewById(R.id.ringView);
        mBrokenLineTrendView = findViewById(R.id.scoreTrendView);
        // Y-axis ticks run from 0 to 600 in steps of 200, which covers the largest value in either
        // array (290).
        List<Integer> yLineStr = new ArrayList<>();
        yLineStr.add(0);
        yLineStr.add(200);
        yLineStr.add(400);
        yLineStr.add(600);
        BrokenLineTrendData data = new BrokenLineTrendData();
        // The int arrays are boxed into List<Integer> because each chart dimension holds its
        // points as a List of Integer.
        List<Integer> purchaseList = Arrays.stream(mPurchaseScores).boxed().collect(Collectors.toList());
        List<Integer> salesList = Arrays.stream(mSalesScores).boxed().collect(Collectors.toList());
        // 采购大曲线
        List<BrokenLineDimension> dimensionList = new ArrayList<>();
        BrokenLineDimension purchaseDimension = new BrokenLineDimension();
        purchaseDimension.mDatasList = purchaseList;
        purchaseDimension.mBrokenLineColor = getResources().getColor(R.color.color_01_line);
        purchaseDimension.mBrokenPointColor = getResources().getColor(R.color.color_01_line);
        purchaseDimension.mBrokenPointIntColor = getResources().getColor(R.color.color_01_point_in);
        purchaseDimension.mBrokenPointOutColor = getResources().getColor(R.color.color_01_point_out);

        // 销售大曲线
        BrokenLineDimension salesDimension = new BrokenLineDimension();
        salesDimension.mDatasList = salesList;
        salesDimension.mBrokenLineColor = getResources().getColor(R.color.color_02_line);
        salesDimension.mBrokenPointColor = getResources().getColor(R.color.color_02_point);
        salesDimension.mBrokenPointIntColor = getResources().getColor(R.color.color_02_point_in);
        salesDimension.mBrokenPointOutColor = getResources().getColor(R.color.color_02_point_out);
        // Purchase is added before sales, so purchase is the first dimension in the list.
        dimensionList.add(purchaseDimension);
        dimensionList.add(salesDimension);

        data.mYLineDataList = yLineStr;
        data.mXLineDataList = Arrays.asList(mDefaultHorizontalText);
        data.mDimensionList = dimensionList;
        data.mSelectColor = getResources().getColor(R.color.colorAccent);
        mBrokenLineTrendView.setBrokenLineTrendData(data);
        mBrokenLineTrendView.setOnItemClick(new BrokenLineTrendView.OnItemClick() {
            @Override
            public void onBrokenLinePointClick(BrokenLineTrendView view, int pos, float clickX, float clickY) {
                // A point tap is dropped when isFastClick reports a repeat for the same pos.
                if (Utils.isFastClick(pos)) {
                    return;
                }
                showPopWindows(view, pos, clickX, clickY);
            }

            @Override
            public void onXLinePointClick(BrokenLineTrendView view, int pos, float clickX, float clickY) {
                showPopWindows(view, pos, clickX, clickY);
            }
        });
        // 环形进度条数据
        List<RingView.DataBaen> colorList = new ArrayList<>();
        // The four segment values, 20, 10, 30 and 40, add up to 100.
        RingView.DataBaen dataBaen = new RingView.DataBaen(20,Color.parseColor("#FF0048"));//第一个部分
        RingView.DataBaen dataBaen1 = new RingView.DataBaen(10,Color.parseColor("#FF6D32"));//第二部分
        RingView.DataBaen dataBaen2 = new RingView.DataBaen(30,Color.parseColor("#00FCFF"));//第三个部分
        RingView.DataBaen dataBaen3 = new RingView.DataBaen(40,Color.parseColor("#8F2BFF"));//第四个部分
        colorList.add(dataBaen);
        colorList.add(dataBaen1);
        colorList.add(dataBaen2);
        colorList.add(dataBaen3);
        ringView.setProgress(colorList);
    }

    // 点击大曲线展示销量view
    private void showPopWindows(BrokenLineTrendView view, int pos, float clickX, float clickY) {
        // Inflated with a null parent because the popup supplies its own window. A new popup is
        // built on every tap and stored in mPopWindow.
        View contentView = LayoutInflater.from(DCActivity.this).inflate(R.layout.make,null);
        // 第一个参数：显示的View ； 要设置popupView的宽； 要设置popupView的高
        mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);

        mPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tv = contentView.findViewById(R.id.tv_text);
        TextView tv2 = contentView.findViewById(R.id.tv_text2);
        TextView tv3 = contentView.findViewById(R.id.tv_text3);
        // pos indexes all three arrays, so here it must be 0 to 4. The month goes into tv, the
        // sales count into tv2 and the purchase count into tv3.
        tv.setText(mDefaultHorizontalText[pos]);
        tv2.setText("销售数量：  "+mSalesScores[pos]);
        tv3.setText("采购数量：  "+mPurchaseScores[pos]);
        // 计算弹出位置
        contentView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

        // The content is measured before showing; only the height is used for placement.
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        // 获取 view在屏幕中的位置
        int[] showLocation= new int[2];
        view.getLocationOnScreen(showLocation);

        // Placed at the tap's x and at the chart's top on screen plus the popup height, e.g. a
        // chart top of 300 px and a 120 px popup put the window at y 420.
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int) clickX, showLocation[1]+popHeight) ;
        mPopWindow.update();
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_dcactivity;
    }
}
