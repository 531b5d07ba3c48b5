/*
 * Holds a single summary row, not a list: one object with two int counts and a double amount,
 * reached through getRows().
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

public class LivingBean {

    /**
     * rows is null until set, so calling getRows().getCrmCount() on an unset bean throws a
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

        private int crmCount;
        private int orderCount;
        private double orderAmount;

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }
    }
}
