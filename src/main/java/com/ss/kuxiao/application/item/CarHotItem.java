/*
 * Carries a list of brands, each with an id, a name and a logo string.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class CarHotItem {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * Primitive int, so a missing id reads as 0 rather than null.
         */
        private int brandId;
        private String brandName;
        private String brandLogo;

        public int getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandLogo() {
            return brandLogo;
        }
    }
}
