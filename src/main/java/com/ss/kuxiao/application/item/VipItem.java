/*
 * Holds a paged VIP reply whose data.rows lists price entries. Each entry has a price and a
 * guidance price.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class VipItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            /**
             * Prices stay strings, so any arithmetic needs parsing by the caller.
             */
            private String price;
            private String guidancePrice;

            public String getPrice() {
                return price;
            }

            public String getGuidancePrice() {
                return guidancePrice;
            }
        }
    }
}
