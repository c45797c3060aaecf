/*
 * Only the nested DataBean holds fields: an icon name and an image URL string.
 */
package com.ss.kuxiao.application.item;

public class ListAppItem {

    public static class DataBean {
        private String iconName;
        private String imgUrl;

        public String getIconName() {
            return iconName;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
