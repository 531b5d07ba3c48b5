/*
 * Carries one set of sku, price, time and count values as a mutable bean. Each setter stores
 * whatever it is given, and each getter returns the stored value unchanged, with nothing computed
 * or checked in between.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.group;

public class MarketGroupAddBean {

    private String skuName;
    private String mainPhoto;
    private String skuCode;
    /**
     * qty and crmNum are ints that start at 0 until set. No setter rejects zero or negative
     * values.
     */
    private int qty;
    /**
     * oldPrice, price and groupPrice are three independent doubles. Nothing here keeps any order
     * between them, so a groupPrice above price is stored exactly as given.
     */
    private double oldPrice;
    private double price;
    private String details;
    /**
     * endTime is kept as a raw String and is never parsed in this class. Its format is whatever
     * the caller supplies, and it stays null if never set.
     */
    private String endTime;
    private int crmNum;
    private double groupPrice;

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

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCrmNum() {
        return crmNum;
    }

    public void setCrmNum(int crmNum) {
        this.crmNum = crmNum;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(double groupPrice) {
        this.groupPrice = groupPrice;
    }
}
