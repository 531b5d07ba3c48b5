/*
 * Carries the scene coupon settings as one rows object: the coupon's activity, couponType and type
 * codes, its title and discount, the orderAmount, daysIndate, totalSendCount, qty and usedQty
 * counts, the skuName, and seven boolean scene flags. A screen reads rows, flips flags or edits
 * other fields through the setters, and sends the whole object back, so fields it did not touch
 * keep the values the fetch returned. No method validates or derives anything, and each getter
 * returns exactly what its setter stored.
 */
package ink.aizs.apps.zsy.person.data.bean.member.scene;

/**
 * Scene coupon settings; rows is a single object, also sent back as the update body.
 */
public class SceneResultBean {

    /**
     * Null until set, so callers must check it before reading any setting.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * userDef01..07 tell which of the seven scenes are bound.
     */
    public static class RowsBean {

        private int id;
        /**
         * activity, couponType and type are int codes that this class does not interpret, and they
         * pass through unchanged.
         */
        private int activity;
        private int couponType;
        private int type;
        private String title;
        /**
         * Unlike the int amounts beside it, discount is a double and can hold fractions. A value
         * such as 0.1 is stored as the nearest binary double, not exactly.
         */
        private double discount;
        private int orderAmount;
        private int daysIndate;
        private int totalSendCount;
        /**
         * qty and usedQty are stored separately and never compared here.
         */
        private int qty;
        private int usedQty;
        private String skuName;
        /**
         * Each flag defaults to false, so a scene reads as unbound until its flag is set to true.
         * The flags are separate fields rather than a list, so code that walks all seven has to
         * call each getter by name.
         */
        private boolean userDef01;
        private boolean userDef02;
        private boolean userDef03;
        private boolean userDef04;
        private boolean userDef05;
        private boolean userDef06;
        private boolean userDef07;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getTotalSendCount() {
            return totalSendCount;
        }

        public void setTotalSendCount(int totalSendCount) {
            this.totalSendCount = totalSendCount;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getUsedQty() {
            return usedQty;
        }

        public void setUsedQty(int usedQty) {
            this.usedQty = usedQty;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public boolean isUserDef01() {
            return userDef01;
        }

        /**
         * Setting a flag changes only this object in memory. The bound state reaches the update
         * only when rows is sent back.
         */
        public void setUserDef01(boolean userDef01) {
            this.userDef01 = userDef01;
        }

        public boolean isUserDef02() {
            return userDef02;
        }

        public void setUserDef02(boolean userDef02) {
            this.userDef02 = userDef02;
        }

        public boolean isUserDef03() {
            return userDef03;
        }

        public void setUserDef03(boolean userDef03) {
            this.userDef03 = userDef03;
        }

        public boolean isUserDef04() {
            return userDef04;
        }

        public void setUserDef04(boolean userDef04) {
            this.userDef04 = userDef04;
        }

        public boolean isUserDef05() {
            return userDef05;
        }

        public void setUserDef05(boolean userDef05) {
            this.userDef05 = userDef05;
        }

        public boolean isUserDef06() {
            return userDef06;
        }

        public void setUserDef06(boolean userDef06) {
            this.userDef06 = userDef06;
        }

        public boolean isUserDef07() {
            return userDef07;
        }

        public void setUserDef07(boolean userDef07) {
            this.userDef07 = userDef07;
        }
    }
}
