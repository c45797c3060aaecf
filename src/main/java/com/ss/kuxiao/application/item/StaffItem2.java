/*
 * Same shape as StaffItem but without applyId, so its rows carry no id of their own.
 */
package com.ss.kuxiao.application.item;

import java.util.Date;
import java.util.List;

public class StaffItem2 {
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
            private String nickName;
            private String phonenumber;
            /**
             * As in StaffItem, the getter hands out the stored mutable Date itself.
             */
            private Date createTime;
            private String avatar;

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
