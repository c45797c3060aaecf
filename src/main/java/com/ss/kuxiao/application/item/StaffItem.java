/*
 * Holds staff applications two levels deep: data holds rows, each with an applyId, nickname, phone
 * number, avatar and a creation time.
 */
package com.ss.kuxiao.application.item;

import java.util.Date;
import java.util.List;

public class StaffItem {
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
             * Boxed, so an absent applyId stays null.
             */
            private Integer applyId;
            private String nickName;
            private String phonenumber;
            /**
             * A java.util.Date; the getter returns the stored object itself, and Date is mutable,
             * so changing the returned value changes the row.
             */
            private Date createTime;
            private String avatar;

            public Integer getApplyId() {
                return applyId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPhonenumber() {
                return phonenumber;
            }

            public Date getCreateTime() {
                return createTime;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
