/*
 * Lists counts per newsType and subType pair, one DataBean for each pair.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class NewsNumItem {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int newsType;
        private int subType;
        /**
         * A missing count reads as 0.
         */
        private int count;

        public int getNewsType() {
            return newsType;
        }

        public int getSubType() {
            return subType;
        }

        public int getCount() {
            return count;
        }
    }
}
