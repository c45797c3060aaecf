/*
 * Lists messages, each row with an id, title, content, creation time and the same newsType and
 * subType pair as MessageDetailsItem.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class MessageItem {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * newsId is boxed and may be null, while newsType and subType read 0 when absent.
         */
        private Integer newsId;
        private String newsTitle;
        private String newsContent;
        /**
         * Kept as a String, unlike the Date used for createTime in StaffItem.
         */
        private String createTime;
        private int newsType;
        private int subType;

        public Integer getNewsId() {
            return newsId;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public String getNewsContent() {
            return newsContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getNewsType() {
            return newsType;
        }

        public int getSubType() {
            return subType;
        }
    }
}
