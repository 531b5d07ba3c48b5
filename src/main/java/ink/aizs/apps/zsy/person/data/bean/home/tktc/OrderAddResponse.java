/*
 * Wraps one RowsBean carrying an order number string along with a rule id, mobile, photo, price
 * and quantity. Fields are only stored and returned.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class OrderAddResponse {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Has the same fields as OrderPayBean except amount, so a caller copying these values into
     * OrderPayBean must compute or supply amount itself.
     */
    public static class RowsBean {

        /**
         * Null until set, and the setter accepts any string, including null.
         */
        private String orderNo;
        private int ruleId;
        private String mobile;
        private String photo;
        private double price;
        private int qty;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getRuleId() {
            return ruleId;
        }

        public void setRuleId(int ruleId) {
            this.ruleId = ruleId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
