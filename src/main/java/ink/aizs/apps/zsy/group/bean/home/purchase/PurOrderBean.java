/*
 * Holds one page of purchase orders, made of a total count and the rows of the page. Each RowsBean
 * is a flat summary of an order: id, record number, status code with display text, supplier,
 * warehouse, delivery contact, order date, quantities and amounts, with bean accessors only.
 * Unlike PurOrderDetailBean, it has no item lines and no Parcel support.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import java.util.List;

/**
 * One page of purchase orders: total counts all orders, rows holds this page.
 */
public class PurOrderBean {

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

        private int id;
        private String recordNo;
        /**
         * status is an int code and statusDesc holds its text. Nothing here maps one to the other,
         * so each must be filled on its own.
         */
        private int status;
        private String statusDesc;
        private String supplierName;
        private String deliverWarehouseName;
        private String deliverName;
        private String deliverMobile;
        /**
         * A string, matching poDate in PurOrderDetailBean.RowsBean and PurAddBean.
         */
        private String poDate;
        /**
         * Quantities are ints and amounts are doubles. None is derived from another here; for
         * example, paidAmount is never checked against totalAmount.
         */
        private int totalQty;
        private int receiptQty;
        private double totalAmount;
        private double paidAmount;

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

        public String getPoDate() {
            return poDate;
        }

        public void setPoDate(String poDate) {
            this.poDate = poDate;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public int getReceiptQty() {
            return receiptQty;
        }

        public void setReceiptQty(int receiptQty) {
            this.receiptQty = receiptQty;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(double paidAmount) {
            this.paidAmount = paidAmount;
        }
    }
}
