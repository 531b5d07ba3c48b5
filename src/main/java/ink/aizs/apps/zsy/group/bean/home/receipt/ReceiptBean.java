/*
 * Holds one page of goods-receipt summaries, made of a total count and the rows of the page. Each
 * RowsBean has an id, record number, status text, supplier, warehouse, delivery contact and two
 * quantities, with bean accessors only. Status is kept only as text here, with no int code as in
 * PurOrderBean.
 */
package ink.aizs.apps.zsy.group.bean.home.receipt;

import java.util.List;

/**
 * One page of goods receipts: total counts all receipts, rows holds this page.
 */
public class ReceiptBean {

    private int total;
    /**
     * Null until set. total is set separately and need not equal the row count.
     */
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

        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int id;
        private String recordNo;
        private String statusDesc;
        private String supplierName;
        private String deliverWarehouseName;
        private String deliverName;
        private String deliverMobile;
        /**
         * Both quantities are plain ints set from outside, and nothing here compares them; for
         * example, totalReceiptQty may be below, equal to or above totalQty.
         */
        private int totalQty;
        private int totalReceiptQty;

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

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getDeliverWarehouseName() {
            return deliverWarehouseName;
        }

        public void setDeliverWarehouseName(String deliverWarehouseName) {
            this.deliverWarehouseName = deliverWarehouseName;
        }

        public String getDeliverName() {
            return deliverName;
        }

        public void setDeliverName(String deliverName) {
            this.deliverName = deliverName;
        }

        public String getDeliverMobile() {
            return deliverMobile;
        }

        public void setDeliverMobile(String deliverMobile) {
            this.deliverMobile = deliverMobile;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public int getTotalReceiptQty() {
            return totalReceiptQty;
        }

        public void setTotalReceiptQty(int totalReceiptQty) {
            this.totalReceiptQty = totalReceiptQty;
        }
    }
}
