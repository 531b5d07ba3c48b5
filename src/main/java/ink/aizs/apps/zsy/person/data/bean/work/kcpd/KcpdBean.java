/*
 * Wraps one page of stock count rows with an overall total; each row holds an int id, a receipt
 * number, two timestamps, a type label, a count of item kinds, and a numeric status with its
 * label, and nothing inside the bean ties these values together.
 */
package ink.aizs.apps.zsy.person.data.bean.work.kcpd;

import java.util.List;

/**
 * One page of stock counts: total counts all counts, rows holds this page.
 */
public class KcpdBean {

    /**
     * Not derived from rows; it may exceed rows.size(), e.g. total 37 with 10 rows on this page.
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

    /**
     * createTime and expirationDate are epoch milliseconds.
     */
    public static class RowsBean {

        private int id;
        private String receiptNo;
        private long createTime;
        private String typeDesc;
        private int skuKindNum;
        /**
         * Compare it with createTime in the same units: a gap of 86,400,000 between them is one
         * day.
         */
        private long expirationDate;
        /**
         * Held as an int beside statusDesc; setting one never updates the other, so both must be
         * set together to stay consistent.
         */
        private int status;
        private String statusDesc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReceiptNo() {
            return receiptNo;
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public int getSkuKindNum() {
            return skuKindNum;
        }

        public void setSkuKindNum(int skuKindNum) {
            this.skuKindNum = skuKindNum;
        }

        public long getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(long expirationDate) {
            this.expirationDate = expirationDate;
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
    }
}
