/*
 * Holds a list of rows, each giving a spec, a price, an inventory count and a warehouseName;
 * unlike the other list beans here, it carries no total.
 */
package ink.aizs.apps.zsy.person.data.bean.home.goods;

import java.util.List;

public class SkuInvBean {

    /**
     * Null until set, and the getter returns this same list.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String spec;
        private double price;
        private int inventory;
        /**
         * Stored per row, so nothing stops the same spec from appearing in several rows with
         * different warehouse names.
         */
        private String warehouseName;

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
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

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }
    }
}
