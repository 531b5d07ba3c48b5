/*
 * Wraps one RowsBean with the detail of a single item: status, sku name, main photo, price,
 * quantity, end time and details. Getters return fields as stored, and setters overwrite them.
 */
package ink.aizs.apps.zsy.person.data.bean.home.seckill;

public class SeckillDetailBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int status;
        private String skuName;
        private String mainPhoto;
        /**
         * A double here, while SeckillAddBean keeps price as a string, so values moving between
         * the two classes must be converted by the caller.
         */
        private double price;
        private int qty;
        /**
         * Kept as a string, while SeckillBean holds createTime as a long, so no date arithmetic on
         * it is possible without parsing.
         */
        private String endTime;
        private String details;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }
}
