/*
 * Holds a single nested RowsBean whose only value is an order number string; the accessors just
 * store and return fields, so an unset value reads as null.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

public class OpenBillResponseBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
