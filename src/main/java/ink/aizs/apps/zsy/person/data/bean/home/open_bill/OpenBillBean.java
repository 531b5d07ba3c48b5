/*
 * Holds an int total and a list of RowsBean SKU entries. Each entry has an id, code, name,
 * barcode, photo, spec, three double prices, a unit name and id, and an int selectQty. selectQty
 * is stored on the row itself, starts at 0, and changes only through setSelectQty.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

public class OpenBillBean {

    /**
     * total is not tied to rows.size(). The two are set separately.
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

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * These fields line up with OpenBillPostBean.DetailsBean, except that DetailsBean names the id
     * skuId and the photo skuPic and adds skuSeries and storeId. No code here copies one into the
     * other.
     */
    public static class RowsBean {

        private int id;
        private String skuCode;
        private String skuName;
        private String barcode;
        private String mainPhoto;
        private String spec;
        /**
         * The three prices are doubles. A line value such as price 2.2 times selectQty 3 gives
         * 6.6000000000000005 in double arithmetic.
         */
        private double price;
        private double wholePrice;
        private double costPrice;
        private String unit;
        private int unitId;
        private int selectQty;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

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

        public double getWholePrice() {
            return wholePrice;
        }

        public void setWholePrice(double wholePrice) {
            this.wholePrice = wholePrice;
        }

        public double getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(double costPrice) {
            this.costPrice = costPrice;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public int getSelectQty() {
            return selectQty;
        }

        public void setSelectQty(int selectQty) {
            this.selectQty = selectQty;
        }
    }
}
