/*
 * Holds one user's id, nickname, avatar, phone, vip values and company id and name, with both
 * levels Serializable so the whole reply can be passed as one value.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;

public class UserItem implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private Integer userId;
        private String nickName;
        private String avatar;
        private String phonenumber;
        /**
         * vip is a nullable Integer; unboxing it for a comparison throws NullPointerException when
         * it is absent.
         */
        private Integer vip;
        /**
         * A String, not parsed here.
         */
        private String vipExpirationDate;
        /**
         * corporateId and corporateName are separate nullable fields; either can be null without
         * the other.
         */
        private Integer corporateId;
        private String corporateName;

        public Integer getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public Integer getVip() {
            return vip;
        }

        public String getVipExpirationDate() {
            return vipExpirationDate;
        }

        public Integer getCorporateId() {
            return corporateId;
        }

        public String getCorporateName() {
            return corporateName;
        }
    }
}
