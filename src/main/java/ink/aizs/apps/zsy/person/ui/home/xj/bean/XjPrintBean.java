/*
 * Holds the response read back for a receipt: a single RowsBean under rows, carrying the order
 * number and the creation time, with plain getters and setters and no conversion.
 */
package ink.aizs.apps.zsy.person.ui.home.xj.bean;

/**
 * The saved sale as returned for the receipt; rows is a single object.
 */
public class XjPrintBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String orderNo;
        /**
         * A long holding the value exactly as set; no unit or format is applied here.
         */
        private long createTime;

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
    }
}
