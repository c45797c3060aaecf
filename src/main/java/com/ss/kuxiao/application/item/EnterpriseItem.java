/*
 * A fuller company profile than CorporateItem: it has the same six fields plus a contact person,
 * email, region, map coordinates, a second receiving bank account, four image strings and a
 * brandAuth list.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class EnterpriseItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String corporateName;
        private String unifiedCreditCode;
        private String corporatePhone;
        private String linkMan;
        private String telephone;
        private String email;
        /**
         * region is a primitive int, so an absent value reads as 0.
         */
        private int region;
        private String address;
        /**
         * lat and lng are Strings; any map or distance use must parse them first, and a null or
         * non-numeric value then throws.
         */
        private String lat;
        private String lng;
        private String openingBank;
        private String bankCardNo;
        /**
         * The receiving bank and card number form a pair separate from openingBank and bankCardNo.
         */
        private String receivingBank;
        private String receivingBankCardNo;
        private String businessLicense;
        private String receptionPhoto;
        private String workshopPhoto;
        private String doorHeadPhoto;
        /**
         * May be null or empty; the shown code sets no rule on the format of each string.
         */
        private List<String> brandAuth;

        public String getCorporateName() {
            return corporateName;
        }

        public String getUnifiedCreditCode() {
            return unifiedCreditCode;
        }

        public String getCorporatePhone() {
            return corporatePhone;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public int getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getReceivingBank() {
            return receivingBank;
        }

        public String getReceivingBankCardNo() {
            return receivingBankCardNo;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getReceptionPhoto() {
            return receptionPhoto;
        }

        public String getWorkshopPhoto() {
            return workshopPhoto;
        }

        public String getDoorHeadPhoto() {
            return doorHeadPhoto;
        }

        public List<String> getBrandAuth() {
            return brandAuth;
        }
    }
}
