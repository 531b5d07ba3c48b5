/*
 * Wraps one purchased package order in a single rows object: the photo, title and amount, the
 * couponCode, the shop's ent_name and entAddress, crmName and mobile, quantity, orderNo, creation
 * time and status. Values pass through plain getters and setters with no check or conversion.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * One purchased package order; rows is a single object.
 */
public class PurDetailBean {

    /**
     * Null until set, so a bean without rows makes getRows() return null.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * couponCode is also drawn as a QR code.
     */
    public static class RowsBean {

        private String photo;
        private String title;
        /**
         * amount is a double, so a price is stored as the nearest binary value; for example, 0.1
         * is not held exactly.
         */
        private double amount;
        /**
         * Because couponCode is a string, leading zeros and letters are kept. A null code leaves
         * nothing to encode.
         */
        private String couponCode;
        /**
         * ent_name is in snake_case while entAddress beside it is in camelCase, and each getter
         * and setter pair follows its own field's spelling.
         */
        private String ent_name;
        private String entAddress;
        private String crmName;
        private String mobile;
        private int qty;
        private String orderNo;
        private long createTime;
        /**
         * status is an int code that this class does not interpret.
         */
        private int status;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getEnt_name() {
            return ent_name;
        }

        public void setEnt_name(String ent_name) {
            this.ent_name = ent_name;
        }

        public String getEntAddress() {
            return entAddress;
        }

        public void setEntAddress(String entAddress) {
            this.entAddress = entAddress;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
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
    }
}
