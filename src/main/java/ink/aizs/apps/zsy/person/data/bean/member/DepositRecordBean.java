/*
 * Each RowsBean keeps a createTime, an amount and a giftAmount, all primitives that read zero
 * until set. The outer total and rows are filled by separate setters and are not checked against
 * each other.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of a member's top-up records: total counts all records, rows holds this page.
 */
public class DepositRecordBean {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private long createTime;
        /**
         * amount and giftAmount are separate doubles and nothing here adds them. A caller wanting
         * their sum computes it, for example 100.0 and 20.0 give 120.0.
         */
        private double amount;
        private double giftAmount;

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

        public double getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(double giftAmount) {
            this.giftAmount = giftAmount;
        }
    }
}
