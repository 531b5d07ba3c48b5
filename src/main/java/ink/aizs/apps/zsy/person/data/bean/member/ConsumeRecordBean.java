/*
 * Each RowsBean carries createTime, storeName and ye with plain accessors. The outer total and
 * rows are set by separate calls and are not checked against each other.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of a member's consumption records: total counts all records, rows holds this page.
 */
public class ConsumeRecordBean {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the held list, not a copy, and null if setRows never ran. Callers iterating it
     * should check for null first.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private long createTime;
        private String storeName;
        /**
         * ye is a double that reads 0.0 when unset, so a missing value looks like a real zero.
         */
        private double ye;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public double getYe() {
            return ye;
        }

        public void setYe(double ye) {
            this.ye = ye;
        }
    }
}
