/*
 * Holds a region tree: data.rows gives the top-level entries, each with a numeric code, a codeName
 * and children. Every ChildrenBean has children of its own type, so the tree can nest to any
 * depth. Every class is Serializable, so the whole tree can travel in an Intent or Bundle. Only
 * getters exist, so the values come from whatever fills the private fields.
 */
package com.ss.kuxiao.application.entity;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            private int code;
            private String codeName;
            private List<ChildrenBean> children;

            public int getCode() {
                return code;
            }

            public String getCodeName() {
                return codeName;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean implements Serializable {
                private int code;
                private String codeName;
                private List<ChildrenBean> children;

                public int getCode() {
                    return code;
                }

                public String getCodeName() {
                    return codeName;
                }

                public List<ChildrenBean> getChildren() {
                    return children;
                }
            }
        }
    }
}
