/*
 * Wraps one page of stock transfer rows with an overall total; each row carries an int id, a
 * record number, a creation time, a numeric status with its label, a transfer type, source and
 * target warehouse names, the source warehouse id, and a list of lines that hold only a quantity.
 * There is no logic beyond getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.work.spdb;

import java.util.List;

/**
 * One page of stock transfers: total counts all transfers, rows holds this page.
 */
public class SpdbBean {

    /**
     * Independent of rows.size(): total 52 with 10 rows here is a normal page.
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
     * status 1 awaiting submit, 15 awaiting sign, 19 void, 99 signed.
     */
    public static class RowsBean {

        private int id;
        private String recordNo;
        private long createTime;
        /**
         * Reads 0 when never set, matching none of the listed codes; statusDesc is a separate
         * field and is not kept in step with it.
         */
        private int status;
        private String statusDesc;
        private String transferType;
        /**
         * Only the source warehouse has an id here; the target side is carried by name alone.
         */
        private int fromWarehouseId;
        private String fromWarehouseName;
        private String toWarehouseName;
        /**
         * May be null; the row keeps no total, so adding up qty values, e.g. lines of 3 and 4
         * giving 7, is left to callers.
         */
        private List<DetailListBean> detailList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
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

        public String getTransferType() {
            return transferType;
        }

        public void setTransferType(String transferType) {
            this.transferType = transferType;
        }

        public int getFromWarehouseId() {
            return fromWarehouseId;
        }

        public void setFromWarehouseId(int fromWarehouseId) {
            this.fromWarehouseId = fromWarehouseId;
        }

        public String getFromWarehouseName() {
            return fromWarehouseName;
        }

        public void setFromWarehouseName(String fromWarehouseName) {
            this.fromWarehouseName = fromWarehouseName;
        }

        public String getToWarehouseName() {
            return toWarehouseName;
        }

        public void setToWarehouseName(String toWarehouseName) {
            this.toWarehouseName = toWarehouseName;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        public static class DetailListBean {

            /**
             * An int, so it reads 0 when unset and can't hold a fractional amount.
             */
            private int qty;

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }
        }
    }
}
