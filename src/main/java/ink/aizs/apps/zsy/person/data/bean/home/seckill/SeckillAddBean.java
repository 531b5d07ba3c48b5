/*
 * Collects the values for creating an item: sku name, main photo, int quantity, old and new price,
 * begin and end times, and details. Each field has a plain getter and setter.
 */
package ink.aizs.apps.zsy.person.data.bean.home.seckill;

public class SeckillAddBean {

    private String skuName;
    private String mainPhoto;
    /**
     * Primitive int, so an unset quantity reads as 0 rather than null.
     */
    private int qty;
    /**
     * Both prices are strings, not numbers, so text such as "12.50" is kept exactly as supplied.
     * No comparison between the old and new price is made here.
     */
    private String oldPrice;
    private String price;
    private String beginTime;
    private String endTime;
    private String details;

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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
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
