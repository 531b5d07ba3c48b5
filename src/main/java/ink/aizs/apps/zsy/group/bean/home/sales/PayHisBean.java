/*
 * Holds one answer's list of payment rows; each row carries a reference number, a creation time
 * and an amount, kept in private fields behind plain getters and setters.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * A sales order's payment records.
 */
public class PayHisBean {

    /**
     * Java leaves this null until setRows is called, so getRows can return null rather than an
     * empty list.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so a row can be created without an enclosing PayHisBean.
     */
    public static class RowsBean {

        private String referNo;
        private long createTime;
        private double amount;

        public String getReferNo() {
            return referNo;
        }

        public void setReferNo(String referNo) {
            this.referNo = referNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
