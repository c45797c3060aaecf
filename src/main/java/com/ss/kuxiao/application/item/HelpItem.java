/*
 * Holds help topics two levels deep: data has rows, each a problemDesc heading with children, and
 * each child has a problemId and its own problemDesc.
 */
package com.ss.kuxiao.application.item;

import java.util.List;

public class HelpItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String problemDesc;
            private List<ChildrenBean> children;

            public String getProblemDesc() {
                return problemDesc;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * Only children carry an id, so only a child can name a single problem; a missing
             * problemId reads 0.
             */
            public static class ChildrenBean {
                private int problemId;
                private String problemDesc;

                public int getProblemId() {
                    return problemId;
                }

                public String getProblemDesc() {
                    return problemDesc;
                }
            }
        }
    }
}
