/*
 * Holds a status code and a single nested RowsBean of eight integer quantity counters. Each value
 * is a plain field behind a getter and setter, with no logic. Unlike MdyhSkuBean, rows here is one
 * object rather than a list.
 */
package ink.aizs.apps.zsy.person.data.bean.home.mdyh;

public class MdyhSummaryBean {

    /**
     * Null until setRows is called, so calling getRows().getTotalQty() on a fresh bean throws
     * NullPointerException.
     */
    private RowsBean rows;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * Nothing checks that totalQty equals the sum of the other seven counters, or that any
         * counter is non-negative. Each counter is stored exactly as set and defaults to 0.
         */
        private int totalQty;
        private int allocatedQty;
        private int confirmedQty;
        private int submitQty;
        private int pendingSubmitQty;
        private int rejectedQty;
        private int canceledQty;
        private int finishedQty;

        public int getCanceledQty() {
            return canceledQty;
        }

        public void setCanceledQty(int canceledQty) {
            this.canceledQty = canceledQty;
        }

        public int getAllocatedQty() {
            return allocatedQty;
        }

        public void setAllocatedQty(int allocatedQty) {
            this.allocatedQty = allocatedQty;
        }

        public int getConfirmedQty() {
            return confirmedQty;
        }

        public void setConfirmedQty(int confirmedQty) {
            this.confirmedQty = confirmedQty;
        }

        public int getSubmitQty() {
            return submitQty;
        }

        public void setSubmitQty(int submitQty) {
            this.submitQty = submitQty;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public int getRejectedQty() {
            return rejectedQty;
        }

        public void setRejectedQty(int rejectedQty) {
            this.rejectedQty = rejectedQty;
        }

        public int getFinishedQty() {
            return finishedQty;
        }

        public void setFinishedQty(int finishedQty) {
            this.finishedQty = finishedQty;
        }

        public int getPendingSubmitQty() {
            return pendingSubmitQty;
        }

        public void setPendingSubmitQty(int pendingSubmitQty) {
            this.pendingSubmitQty = pendingSubmitQty;
        }
    }
}
