/*
 * Holds one RowsBean with two totals, crmTotal as an int count and totalNowMonthAmount as a double
 * amount; rows is null until set.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage;

public class IndexBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int crmTotal;
        /**
         * A double, so it carries fractional amounts and defaults to 0.0 when never set.
         */
        private double totalNowMonthAmount;

        public int getCrmTotal() {
            return crmTotal;
        }

        public void setCrmTotal(int crmTotal) {
            this.crmTotal = crmTotal;
        }

        public double getTotalNowMonthAmount() {
            return totalNowMonthAmount;
        }

        public void setTotalNowMonthAmount(double totalNowMonthAmount) {
            this.totalNowMonthAmount = totalNowMonthAmount;
        }
    }
}
