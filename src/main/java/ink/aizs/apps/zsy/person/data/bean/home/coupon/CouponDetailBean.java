/*
 * Wraps a single coupon record in rows, which is one RowsBean rather than a list. The row holds
 * the coupon name, type and status codes, an amount and an order amount, begin and end times as
 * text, and the counts perCount, allCount, sendCount and useCount. Unlike the list row in
 * CouponBean, it has no id, no description and no check flag.
 */
package ink.aizs.apps.zsy.person.data.bean.home.coupon;

public class CouponDetailBean {

    /**
     * Null until setRows is called, so readers check it before reading any coupon field.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String name;
        private int type;
        private int status;
        /**
         * Both amounts are doubles, so a derived value can carry binary rounding; for example, 0.1
         * + 0.2 comes out as 0.30000000000000004.
         */
        private double amount;
        private double orderAmount;
        /**
         * Times stay as the strings supplied, and no order between beginTime and endTime is
         * checked.
         */
        private String beginTime;
        private String endTime;
        /**
         * perCount, allCount, sendCount and useCount are unrelated ints in this class, and each
         * defaults to 0.
         */
        private int perCount;
        private int allCount;
        private int sendCount;
        private int useCount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getPerCount() {
            return perCount;
        }

        public void setPerCount(int perCount) {
            this.perCount = perCount;
        }

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getSendCount() {
            return sendCount;
        }

        public void setSendCount(int sendCount) {
            this.sendCount = sendCount;
        }

        public int getUseCount() {
            return useCount;
        }

        public void setUseCount(int useCount) {
            this.useCount = useCount;
        }
    }
}
