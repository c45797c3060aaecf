/*
 * Holds a version check reply: data carries the version string, download path, message and an
 * integer version type. An absent data reads as null from getData.
 */
package com.ss.kuxiao.application.item;

public class VersionItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String downPath;
        private String msg;
        /**
         * Reads 0 when the reply leaves it out, as any unset int field does.
         */
        private int versionType;

        public String getVersion() {
            return version;
        }

        public String getDownPath() {
            return downPath;
        }

        public String getMsg() {
            return msg;
        }

        public int getVersionType() {
            return versionType;
        }
    }
}
