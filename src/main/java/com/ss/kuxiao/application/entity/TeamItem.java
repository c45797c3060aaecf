/*
 * Holds a team list as data.rows, each row holding a member's nickName, phonenumber, createTime
 * and avatar as strings plus an int vip. Unlike CityList it is not Serializable, so rows cannot go
 * into a Bundle with putSerializable.
 */
package com.ss.kuxiao.application.entity;

import java.util.List;

public class TeamItem {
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
            private String createTime;
            private String avatar;
            private int vip;

            public String getNickName() {
                return nickName;
            }

            public String getPhonenumber() {
                return phonenumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getVip() {
                return vip;
            }
        }
    }
}
