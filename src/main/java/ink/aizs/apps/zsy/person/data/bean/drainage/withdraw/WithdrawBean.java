/*
 * Holds a total and a list of records. Each record has a creation time, an amount, a numeric
 * status with its description, a bank number and a record date. The time appears in two forms, a
 * long createTime and a string recordDate, and status sits beside statusDesc. This code keeps
 * neither pair in sync.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.withdraw;

import java.util.List;

public class WithdrawBean {

    /**
     * Set on its own and not derived from rows.size(), so a caller showing a count should not
     * assume the two match.
     */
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
         * A double, so the amount is a binary floating-point value, and rounding it for display is
         * left to callers.
         */
        private double toPaidAmount;
        private int status;
        private String statusDesc;
        private String bankNum;
        private String recordDate;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getToPaidAmount() {
            return toPaidAmount;
        }

        public void setToPaidAmount(double toPaidAmount) {
            this.toPaidAmount = toPaidAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getBankNum() {
            return bankNum;
        }

        public void setBankNum(String bankNum) {
            this.bankNum = bankNum;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }
}
