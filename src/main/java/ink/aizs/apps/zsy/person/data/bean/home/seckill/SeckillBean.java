/*
 * Holds a total and a list of RowsBean summaries. Each summary has an id, int status and status
 * text, sku name, main photo, double price, int quantity and long creation time. Values pass
 * through the accessors unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.home.seckill;

import java.util.List;

public class SeckillBean {

    /**
     * Not derived from rows, so it may differ from the list size.
     */
    private int total;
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

    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private int status;
        private String statusDesc;
        private String skuName;
        private String mainPhoto;
        /**
         * Unlike the string prices of SeckillAddBean, price here is a double. A value such as 12.5
         * is therefore held as a binary floating-point number and may need rounding before
         * display.
         */
        private double price;
        private int qty;
        private long createTime;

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

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
