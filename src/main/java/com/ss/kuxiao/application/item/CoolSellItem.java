/*
 * Wraps one data object of five contact and information strings, with both levels Serializable so
 * the whole reply can be passed as one value.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;

public class CoolSellItem implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable along with the outer class, since Java serialization of CoolSellItem
     * fails on a non-serializable data field.
     */
    public static class DataBean implements Serializable {
        private String businessCooperationTelephone;
        private String creditMallCooperationTelephone;
        private String marketingActivities;
        private String enterpriseMailbox;
        private String opportunities;

        public String getBusinessCooperationTelephone() {
            return businessCooperationTelephone;
        }

        public String getCreditMallCooperationTelephone() {
            return creditMallCooperationTelephone;
        }

        public String getMarketingActivities() {
            return marketingActivities;
        }

        public String getEnterpriseMailbox() {
            return enterpriseMailbox;
        }

        public String getOpportunities() {
            return opportunities;
        }
    }
}
