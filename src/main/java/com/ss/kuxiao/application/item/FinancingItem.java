/*
 * Lists goods rows, each with an id and three text fields.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;
import java.util.List;

public class FinancingItem {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Rows are Serializable while the holder is not, so a single row can travel alone; goodsId is
     * boxed and may be null.
     */
    public static class RowsBean implements Serializable {
        private Integer goodsId;
        private String goodsName;
        private String goodsDesc;
        private String goodsInfo;

        public Integer getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getGoodsInfo() {
            return goodsInfo;
        }
    }
}
