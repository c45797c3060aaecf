/*
 * Holds one message's type, subtype, title and content in a single data object.
 */
package com.ss.kuxiao.application.item;

public class MessageDetailsItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * newsType and subType are primitive ints, so a missing value reads as 0.
         */
        private int newsType;
        private int subType;
        private String newsTitle;
        private String newsContent;

        public int getNewsType() {
            return newsType;
        }

        public int getSubType() {
            return subType;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public String getNewsContent() {
            return newsContent;
        }
    }
}
