/*
 * Wraps one RowsBean record, not a list. It carries the same fields as YylmAddBean, with the same
 * types, plus an id and three counters: busCount, salesCount and orderCount. All values are plain
 * fields stored and returned unchanged, with no derived or computed members.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.yylm;

public class YylmBean {

    /**
     * A single object, and null until set, so callers must check it before calling any getter on
     * it.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * The title, activity, discount, orderAmount, daysIndate, qty and status fields match
     * YylmAddBean in name and type, so their values copy across one to one. id and the counters
     * exist only here.
     */
    public static class RowsBean {

        private int id;
        private int status;
        private String title;
        private int activity;
        /**
         * discount is a double and orderAmount an int, the same as in YylmAddBean.
         * YyshBean.RowsBean instead holds orderAmount as a double.
         */
        private double discount;
        private int orderAmount;
        private int daysIndate;
        private int qty;
        /**
         * These counters are stored as given. Nothing here computes them or relates them to qty.
         */
        private int busCount;
        private int salesCount;
        private int orderCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getDaysIndate() {
            return daysIndate;
        }

        public void setDaysIndate(int daysIndate) {
            this.daysIndate = daysIndate;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getBusCount() {
            return busCount;
        }

        public void setBusCount(int busCount) {
            this.busCount = busCount;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }
}
