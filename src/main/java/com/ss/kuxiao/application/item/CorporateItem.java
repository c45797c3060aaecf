/*
 * Holds one company's name, credit code, phone, bank and address strings in a single data object.
 */
package com.ss.kuxiao.application.item;

public class CorporateItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, so values such as bankCardNo keep leading zeros and are never
     * parsed here.
     */
    public static class DataBean {
        private String corporateName;
        private String unifiedCreditCode;
        private String corporatePhone;
        private String openingBank;
        private String bankCardNo;
        private String address;

        public String getCorporateName() {
            return corporateName;
        }

        public String getUnifiedCreditCode() {
            return unifiedCreditCode;
        }

        public String getCorporatePhone() {
            return corporatePhone;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getAddress() {
            return address;
        }
    }
}
