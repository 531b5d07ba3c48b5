/*
 * Wraps one good's detail in rows, which is a single RowsBean. The row holds an id kept as text, a
 * status code and description, a SKU code, name and spec, photos, details, a unit, a price, the
 * two counts inventory and nowInventory, salesCount, an invUpdateLtdFlag boolean, and a list of
 * AttributeListBean entries that each have their own spec, price and inventory. selectQty sits
 * beside these fields as a count kept only on the client side.
 */
package ink.aizs.apps.zsy.person.data.bean.home.goods;

import java.util.List;

public class GoodsDetail {

    /**
     * Null until set, so readers check it before touching any detail field.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * Unlike the int ids in the other beans here, this id is a String, so an unset id is null
         * rather than 0.
         */
        private String id;
        private int status;
        private String statusDesc;
        private String skuCode;
        private String skuName;
        private String skuSpec;
        private String mainPhoto;
        private String photos;
        private String details;
        private String unit;
        private double price;
        /**
         * inventory and nowInventory are separate ints, and this class never computes one from the
         * other or from the per-spec inventories in attributeList.
         */
        private int inventory;
        private int nowInventory;
        private int salesCount;
        /**
         * Defaults to false, and its only getter is getInvUpdateLtdFlag, with no is-prefixed form.
         */
        private boolean invUpdateLtdFlag;
        private List<AttributeListBean> attributeList;
        /** The count entered for this item in a stock transfer (SpdbSkuAct); transient, so never sent. */
        private transient int selectQty;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public String getSkuSpec() {
            return skuSpec;
        }

        public void setSkuSpec(String skuSpec) {
            this.skuSpec = skuSpec;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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

        public int getNowInventory() {
            return nowInventory;
        }

        public void setNowInventory(int nowInventory) {
            this.nowInventory = nowInventory;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        /**
         * get-prefixed so that Kotlin callers can write {@code invUpdateLtdFlag}.
         */
        public boolean getInvUpdateLtdFlag() {
            return invUpdateLtdFlag;
        }

        public void setInvUpdateLtdFlag(boolean invUpdateLtdFlag) {
            this.invUpdateLtdFlag = invUpdateLtdFlag;
        }

        /**
         * Returns the count last stored by setSelectQty. For a freshly built row, or one rebuilt
         * by a serializer that skips transient fields, it returns 0.
         */
        public int getSelectQty() {
            return selectQty;
        }

        /**
         * Stores the value without a check, so zero and negative counts are accepted.
         */
        public void setSelectQty(int selectQty) {
            this.selectQty = selectQty;
        }

        /**
         * Returns the stored list itself, or null if no attribute list was set.
         */
        public List<AttributeListBean> getAttributeList() {
            return attributeList;
        }

        public void setAttributeList(List<AttributeListBean> attributeList) {
            this.attributeList = attributeList;
        }

        /**
         * Has the same spec, price and inventory fields as GoodAdd.AttributeListBean but is a
         * separate type, so values move between the two only by copying field by field.
         */
        public static class AttributeListBean {

            private String spec;
            private double price;
            private int inventory;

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
        }
    }
}
