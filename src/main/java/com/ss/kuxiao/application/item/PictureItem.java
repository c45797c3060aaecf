/*
 * Lists picture rows, each with an id, an update time string and a firstPicture list of strings.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class PictureItem {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String updateTime;
        /**
         * Can be null or empty, so a caller taking its first entry must check it first.
         */
        private List<String> firstPicture;

        public int getId() {
            return id;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public List<String> getFirstPicture() {
            return firstPicture;
        }
    }
}
