/*
 * Holds one page of an order list: total counts orders across all pages and rows holds this page
 * only. The page count follows from total and the page size; with 20 per page, a total of 45 gives
 * 3 pages (20, 20 and 5). More pages remain while the number of rows loaded so far is below total.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * One page of orders: total counts all orders, rows holds this page.
 */
public class OrderBean {

    private int total;
    /**
     * Null until set. getRows() returns the stored list itself, so appending the next page to it
     * changes this bean as well.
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

    /**
     * recordType tells the order source, e.g. WEB, DIS, SECKILL or SPELL_GROUP.
     */
    public static class RowsBean {

        private String id;
        private String orderNo;
        /**
         * A number, unlike OrderSkuDetailBean's text orderTime, so showing both the same way needs
         * a conversion. An absent value reads 0.
         */
        private long createTime;
        private String statusDesc;
        private String recordType;
        /**
         * A double that reads 0.0 when absent.
         */
        private double amount;
        private String crmName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }
    }
}
