/*
 * Wraps a list of sku rows. Each row carries a code, a photo, a name, a quantity, a price, an
 * inventory figure and a show status. All values pass through plain getters and setters with no
 * validation.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

import java.util.List;

public class LivingSkuLinkedBean {

    /**
     * rows is null until setRows is called, so iterating getRows() on an unset bean throws a
     * NullPointerException.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String skuCode;
        private String mainPhoto;
        private String skuName;
        /**
         * qty and inventory are separate ints with no link enforced between them. A qty above
         * inventory is stored as given.
         */
        private int qty;
        /**
         * price is a double and accepts any value, including negative ones.
         */
        private double price;
        private int inventory;
        /**
         * showStatus is a plain int. Its values carry no meaning inside this class, and it reads
         * as 0 until set.
         */
        private int showStatus;

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public int getShowStatus() {
            return showStatus;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }
    }
}
