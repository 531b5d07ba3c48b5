/*
 * Holds the input for one item: an id, a name, a price, a quantity, crmCount, an end time string,
 * a photo and details. All of them are plain fields with getters and setters and no checks.
 */
package ink.aizs.apps.zsy.person.data.bean.home.bargin;

public class BarginAddBean {

    /**
     * A String here while BarginBean.RowsBean keeps id as an int. Passing a value from one to the
     * other needs a conversion such as Integer.parseInt, which throws on non-numeric text like
     * "a1".
     */
    private String id;
    private String skuName;
    private double price;
    private int qty;
    private int crmCount;
    /**
     * A plain string, so no date format is parsed or enforced here.
     */
    private String endTime;
    private String mainPhoto;
    private String details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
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

    public int getCrmCount() {
        return crmCount;
    }

    public void setCrmCount(int crmCount) {
        this.crmCount = crmCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
