/*
 * Holds one item's fields as plain mutable values: name, code, quantity, photo, two prices,
 * details and end time. Each field has a matching getter and setter that store and return it
 * unchanged, with no checks or conversion.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sec;

public class MarketSecKillAddBean {

    private String skuName;
    private String skuCode;
    private int qty;
    private String mainPhoto;
    /**
     * Both prices are strings here, while MarketSecKillBean.RowsBean holds them as doubles, so
     * parsing or formatting them is left to whoever fills or reads this object.
     */
    private String oldPrice;
    private String price;
    private String details;
    /**
     * endTime is a plain string, and no date format is enforced or parsed here.
     */
    private String endTime;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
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

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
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
}
