/*
 * Bundles a chart's X labels, Y values, line dimensions and selected color as public fields.
 */
package com.ss.kuxiao.application.entity;

import java.util.List;

public class BrokenLineTrendData {

    public List<String> mXLineDataList; //折线图X轴上的数据集合
    public List<Integer> mYLineDataList; //折线图Y轴上的数据集合

    //维度 如果传入的数据是一条对应一个维度，维度就取每条线对象
    public List<BrokenLineDimension> mDimensionList;

    //选中的折线颜色
    public int mSelectColor;




}
