/*
 * Plain data holder for an order-count summary: an int status plus a nested RowsBean whose int
 * counters give the number of orders in each state. It has only getters and setters and no logic,
 * so every value is exactly what was last set.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

public class OrderSummuryBean {

    private int status;//状态值
    /**
     * Stays null until setRows is called, so getRows can return null and callers must check it
     * before reading any counter.
     */
    private RowsBean rows;//数据内容

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * unUsedQty : 1
         * unSpellQty : 0
         * unPickupQty : 0
         * finishedOrderQty : 10
         * allOrderQty : 12
         */

        private int unUsedQty;//待使用订单数
        /**
         * Counters that are never set keep Java's int default of 0, so an absent count reads the
         * same as a real zero. The sample above lists only five of the nine keys, so the last four
         * stay 0 unless something sets them.
         */
        private int unSpellQty;
        private int unPickupQty;
        private int finishedOrderQty;//完成订单数
        /**
         * Nothing here ties the total to the other counters or recomputes it. In the sample,
         * unUsedQty 1 plus finishedOrderQty 10 plus the two zeros gives 11, not 12, so read the
         * total directly rather than summing the parts.
         */
        private int allOrderQty;//全部订单数
        private int unPayOrderQty;//待付款订单数
        private int cancelledQty;//已失效订单数
        private int unWaybillOrderQty;//未出单订单数
        private int waybillOrderQty;//已出单订单数

        public int getWaybillOrderQty() {
            return waybillOrderQty;
        }

        public void setWaybillOrderQty(int waybillOrderQty) {
            this.waybillOrderQty = waybillOrderQty;
        }

        public int getUnPayOrderQty() {
            return unPayOrderQty;
        }

        public void setUnPayOrderQty(int unPayOrderQty) {
            this.unPayOrderQty = unPayOrderQty;
        }

        public int getCancelledQty() {
            return cancelledQty;
        }

        public void setCancelledQty(int cancelledQty) {
            this.cancelledQty = cancelledQty;
        }

        public int getUnUsedQty() {
            return unUsedQty;
        }

        public void setUnUsedQty(int unUsedQty) {
            this.unUsedQty = unUsedQty;
        }

        public int getUnSpellQty() {
            return unSpellQty;
        }

        public void setUnSpellQty(int unSpellQty) {
            this.unSpellQty = unSpellQty;
        }

        public int getUnPickupQty() {
            return unPickupQty;
        }

        public void setUnPickupQty(int unPickupQty) {
            this.unPickupQty = unPickupQty;
        }

        public int getUnWaybillOrderQty() {
            return unWaybillOrderQty;
        }

        public void setUnWaybillOrderQty(int unWaybillOrderQty) {
            this.unWaybillOrderQty = unWaybillOrderQty;
        }

        public int getFinishedOrderQty() {
            return finishedOrderQty;
        }

        public void setFinishedOrderQty(int finishedOrderQty) {
            this.finishedOrderQty = finishedOrderQty;
        }

        public int getAllOrderQty() {
            return allOrderQty;
        }

        public void setAllOrderQty(int allOrderQty) {
            this.allOrderQty = allOrderQty;
        }
    }
}
