/*
 * Holds a list of coupons together with a separately set total. Each RowsBean describes one
 * coupon: an id, a name, type and status codes, an amount and an order amount, a description,
 * begin and end times as text, and the counts allCount, sendCount and useCount, plus a check flag.
 * The flag is local state on each row that can be toggled through setCheck and read back through
 * either isCheck or getCheck, and both getters return the same field.
 */
package ink.aizs.apps.zsy.person.data.bean.home.coupon;

import java.util.List;

public class CouponBean {

    private int total;
    /**
     * The getter hands back this same list object, so adding or removing rows through it changes
     * the bean.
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
        private String name;
        private int type;
        private int status;
        private double amount;
        private double orderAmount;
        private String description;
        private String beginTime;
        private String endTime;
        /**
         * allCount, sendCount and useCount are independent ints that each read 0 until set, and
         * nothing in this class orders useCount against sendCount or sendCount against allCount.
         */
        private int allCount;
        private int sendCount;
        private int useCount;
        /**
         * Defaults to false on every new row, so rows start unchecked until setCheck(true) is
         * called.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public boolean isCheck() {
            return check;
        }

        /**
         * Kotlin callers use both {@code check} and {@code isCheck} for this flag, so both getters exist.
         */
        public boolean getCheck() {
            return check;
        }

        /**
         * Changes the value that both isCheck and getCheck return.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
