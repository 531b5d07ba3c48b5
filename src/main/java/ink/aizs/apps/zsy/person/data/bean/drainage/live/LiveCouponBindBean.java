/*
 * Wraps a list of rows, each describing one coupon entry with its ids, an amount, a sku name and
 * two quantities. Every field sits behind a plain getter and setter with no checks.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

import java.util.List;

public class LiveCouponBindBean {

    /**
     * rows stays null until setRows is called. getRows hands back the same list reference that was
     * stored, so changes made through it are seen by this bean.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * couponId and activity are ints and read as 0 until set.
         */
        private int couponId;
        private int activity;
        /**
         * orderAmount is a double, while receiveQty and qty are ints. Nothing here relates
         * receiveQty to qty, so a receiveQty above qty is kept as given.
         */
        private double orderAmount;
        private String skuName;
        private int receiveQty;
        private int qty;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getReceiveQty() {
            return receiveQty;
        }

        public void setReceiveQty(int receiveQty) {
            this.receiveQty = receiveQty;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
