package com.ss.kuxiao.application.item;

public class PayWX {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** The same WeChat pay parameters as PayWxItem's data, one level down. */
        private PayWxItem.DataBean payParam;

        public PayWxItem.DataBean getPayParam() {
            return payParam;
        }
    }
}
