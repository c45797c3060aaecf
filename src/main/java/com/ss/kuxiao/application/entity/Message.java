/*
 * Wraps one boolean under data, and isAreThereUnread returns false when the field was never set.
 */
package com.ss.kuxiao.application.entity;

public class Message {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean areThereUnread;

        public boolean isAreThereUnread() {
            return areThereUnread;
        }
    }
}
