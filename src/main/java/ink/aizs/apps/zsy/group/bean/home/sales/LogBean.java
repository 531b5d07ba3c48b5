/*
 * Holds a sales order's log as a list of RowsBean entries, each a numeric createTime and a remark
 * text, with no paging total and no logic.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * A sales order's log entries.
 */
public class LogBean {

    /**
     * Null until set, so check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private long createTime;
        private String remark;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
