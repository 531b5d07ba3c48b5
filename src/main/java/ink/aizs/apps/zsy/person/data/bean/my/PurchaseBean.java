/*
 * Holds one page of purchased package orders; each row gives an id, photo, status code with its
 * description, title, quantity, creation time and amount. Getters and setters store and return
 * each value unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import java.util.List;

/**
 * One page of purchased package orders: total counts all orders, rows holds this page.
 */
public class PurchaseBean {

    private int total;
    /**
     * rows is only the current page: total 23 at 10 rows per page spans three pages, and the last
     * one holds 3.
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

    /**
     * create_time keeps the server's snake_case name.
     */
    public static class RowsBean {

        private int id;
        private String photo;
        /**
         * status is the numeric code and statusDesc its text. Both are stored as set, and nothing
         * keeps them in step.
         */
        private int status;
        private String statusDesc;
        private String title;
        private int qty;
        /**
         * The accessors follow this spelling as getCreate_time and setCreate_time, so callers must
         * use those names, not getCreateTime.
         */
        private long create_time;
        /**
         * A double holds fractional sums as the nearest binary value.
         */
        private double amount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
