package com.ss.kuxiao.application.item;

public class PayWX {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PayParamBean payParam;

        public PayParamBean getPayParam() {
            return payParam;
        }

        public static class PayParamBean {
            private String appId;
            private String partnerId;
            private String prepayId;
            private String packageValue;
            private String nonceStr;
            private String timeStamp;
            private String sign;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
