/*
 * Carries the settings of one add request as flat mutable fields, many of them in pairs where a
 * rec-prefixed field sits beside an unprefixed one of the same type. The accessors only read and
 * write fields. No value is checked, derived or tied to its partner.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift;

public class RecGifAddBean {
    private int activity;
    private int recActivity;
    /**
     * beginTime and endTime are strings; nothing here parses them or checks that the begin time
     * comes before the end time.
     */
    private String beginTime;
    private String endTime;
    private String title;
    /**
     * discount and recDiscount are doubles while orderAmount and recOrderAmount are ints, so a
     * value such as 99.5 cannot be held in the amount fields and must be rounded or truncated
     * before it is set.
     */
    private double discount;
    private double recDiscount;
    private String skuName;
    private String recSkuName;
    private int qty;
    /**
     * daysIndate and recDaysIndate are plain ints with no lower bound here, so 0 or a negative
     * count is stored as given.
     */
    private int daysIndate;
    private int recDaysIndate;
    private int orderAmount;
    private int recOrderAmount;
    /**
     * status defaults to 0 when not set, so an unset bean and one explicitly set to 0 look alike.
     */
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getRecActivity() {
        return recActivity;
    }

    public void setRecActivity(int recActivity) {
        this.recActivity = recActivity;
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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getRecDiscount() {
        return recDiscount;
    }

    public void setRecDiscount(double recDiscount) {
        this.recDiscount = recDiscount;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getRecSkuName() {
        return recSkuName;
    }

    public void setRecSkuName(String recSkuName) {
        this.recSkuName = recSkuName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getDaysIndate() {
        return daysIndate;
    }

    public void setDaysIndate(int daysIndate) {
        this.daysIndate = daysIndate;
    }

    public int getRecDaysIndate() {
        return recDaysIndate;
    }

    public void setRecDaysIndate(int recDaysIndate) {
        this.recDaysIndate = recDaysIndate;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getRecOrderAmount() {
        return recOrderAmount;
    }

    public void setRecOrderAmount(int recOrderAmount) {
        this.recOrderAmount = recOrderAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
