/*
 * Holds a single gift-activity row, not a list. The row carries status, title, time, discount,
 * sku, validity, amount and count values, several of them with rec-prefixed twins. Every field
 * sits behind a plain getter and setter, and nothing is derived or validated.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift;

public class RecGiftBean {

    /**
     * rows is null until set, so any call through getRows() on an unset bean throws a
     * NullPointerException.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * id and status are ints that read as 0 until set. No status values are defined in this
         * class.
         */
        private int id;
        private int status;
        private String title;
        /**
         * beginTime is a long while endTime is a String, so the two ends of the range need
         * different handling. Nothing here compares them.
         */
        private long beginTime;
        private String endTime;
        /**
         * Several fields come in pairs with a rec-prefixed twin: activity, discount, skuName,
         * daysIndate and orderAmount. Each pair is stored independently, and setting one member
         * never changes the other.
         */
        private int activity;
        private int recActivity;
        private double discount;
        private double recDiscount;
        private String skuName;
        private String recSkuName;
        /**
         * qty has no rec twin and starts at 0.
         */
        private int qty;
        private int daysIndate;
        private int recDaysIndate;
        /**
         * orderAmount and recOrderAmount are ints here, unlike the double orderAmount in
         * LiveCouponBindBean.RowsBean and LivingBean.RowsBean. These fields therefore cannot hold
         * a fractional value.
         */
        private int orderAmount;
        private int recOrderAmount;
        /**
         * viewCount, crmCount and qrCount each have a TotalCount twin. Nothing here sums them or
         * checks that a count stays at or below its total.
         */
        private int viewCount;
        private int crmCount;
        private int qrCount;
        private int viewTotalCount;
        private int crmTotalCount;
        private int qrTotalCount;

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

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public int getRecActivity() {
            return recActivity;
        }

        public void setRecActivity(int recActivity) {
            this.recActivity = recActivity;
        }

        public double getDiscount() {
            return discount;
        }

        /**
         * Accepts any double, including negative values. No range is applied to either discount
         * field.
         */
        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getRecDiscount() {
            return recDiscount;
        }

        public void setRecDiscount(double recDiscount) {
            this.recDiscount = recDiscount;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getRecSkuName() {
            return recSkuName;
        }

        public void setRecSkuName(String recSkuName) {
            this.recSkuName = recSkuName;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getDaysIndate() {
            return daysIndate;
        }

        public void setDaysIndate(int daysIndate) {
            this.daysIndate = daysIndate;
        }

        public int getRecDaysIndate() {
            return recDaysIndate;
        }

        public void setRecDaysIndate(int recDaysIndate) {
            this.recDaysIndate = recDaysIndate;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getRecOrderAmount() {
            return recOrderAmount;
        }

        public void setRecOrderAmount(int recOrderAmount) {
            this.recOrderAmount = recOrderAmount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getQrCount() {
            return qrCount;
        }

        public void setQrCount(int qrCount) {
            this.qrCount = qrCount;
        }

        public int getViewTotalCount() {
            return viewTotalCount;
        }

        public void setViewTotalCount(int viewTotalCount) {
            this.viewTotalCount = viewTotalCount;
        }

        public int getCrmTotalCount() {
            return crmTotalCount;
        }

        public void setCrmTotalCount(int crmTotalCount) {
            this.crmTotalCount = crmTotalCount;
        }

        public int getQrTotalCount() {
            return qrTotalCount;
        }

        public void setQrTotalCount(int qrTotalCount) {
            this.qrTotalCount = qrTotalCount;
        }
    }
}
