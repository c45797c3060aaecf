/*
 * Holds one data object of switch and version values: two int statuses and three strings.
 */
package com.ss.kuxiao.application.item;

public class SystenSwitchItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The statuses read 0 when absent, while upgrade, endSwitch and appVersion stay null, so
         * string comparisons on them must handle null.
         */
        private int upgradeStatus;
        private String upgrade;
        private String endSwitch;
        private int verifyStatus;
        private String appVersion;

        public int getUpgradeStatus() {
            return upgradeStatus;
        }

        public String getUpgrade() {
            return upgrade;
        }

        public String getEndSwitch() {
            return endSwitch;
        }

        public int getVerifyStatus() {
            return verifyStatus;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }
}
