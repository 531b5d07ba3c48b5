/*
 * Collects the values for adding a good: a SKU code and name, a class name, a main photo, a photos
 * string, a base price and inventory, details text, and a list of AttributeListBean entries. Each
 * entry carries its own spec, price and inventory, kept apart from the top-level price and
 * inventory, and the class never sums or compares the two levels.
 */
package ink.aizs.apps.zsy.person.data.bean.home.goods;

import java.util.List;

public class GoodAdd {

    private String skuCode;
    private String skuName;
    private String className;
    private String mainPhoto;
    /**
     * Held as one String, while attributeList is a real list; this class neither splits nor joins
     * it.
     */
    private String photos;
    /**
     * A double that defaults to 0 and accepts any value, negative included.
     */
    private double price;
    private int inventory;
    private String details;
    /**
     * Null until set, and the setter keeps the caller's list reference, so later changes to that
     * list show up here.
     */
    private List<AttributeListBean> attributeList;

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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public List<AttributeListBean> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<AttributeListBean> attributeList) {
        this.attributeList = attributeList;
    }

    public static class AttributeListBean {

        private String spec;
        /**
         * Per-spec values that both default to 0 and are never checked against the parent's price
         * or inventory.
         */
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
