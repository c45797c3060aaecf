/*
 * Holds a VIP reply whose data lists the interests, each with an owning vipId, a name and a
 * description. A missing list reads as null.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;
import java.util.List;

public class Vip {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VipInterestsBean> vipInterests;

        public List<VipInterestsBean> getVipInterests() {
            return vipInterests;
        }

        /**
         * Only this inner bean implements Serializable; Vip and DataBean do not.
         */
        public static class VipInterestsBean implements Serializable {
            private int vipId;
            private String interestName;
            private String interestInfo;

            public int getVipId() {
                return vipId;
            }

            public String getInterestName() {
                return interestName;
            }

            public String getInterestInfo() {
                return interestInfo;
            }
        }
    }
}
