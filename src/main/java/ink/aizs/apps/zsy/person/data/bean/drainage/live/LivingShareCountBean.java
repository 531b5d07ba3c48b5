/*
 * Holds one count-and-amount pair inside a single rows object. The outer rows is null until set,
 * while the inner count and amount start at 0 and 0.0.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

public class LivingShareCountBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int count;
        private double amount;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
