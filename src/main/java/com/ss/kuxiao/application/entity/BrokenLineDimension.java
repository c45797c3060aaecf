/*
 * Describes one line of a line chart: its line and point colors, its data values and a remark.
 */
package com.ss.kuxiao.application.entity;

import java.util.List;

public class BrokenLineDimension {

    //每条线对应显示的折线颜色
    public int mBrokenLineColor;
    //线性上的点，空心的颜色
    public int mBrokenPointOutColor;
    //线性上的点，实心心的颜色
    public int mBrokenPointIntColor;

    //线性上的点的颜色
    public int mBrokenPointColor;

    //每条线的实际数据集合
    public List<Integer> mDatasList;

    //线条的备注
    public String remark;

}
