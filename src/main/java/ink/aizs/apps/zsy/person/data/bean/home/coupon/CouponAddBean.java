/*
 * Gathers the values for a new coupon: a name, a numeric type, an amount and an order amount,
 * allCount and perCount, a channel limit, begin and end times as text, and a remark. Setters store
 * values without any check, so ranges and the order of beginTime and endTime are not enforced
 * here.
 */
package ink.aizs.apps.zsy.person.data.bean.home.coupon;

public class CouponAddBean {

    private String name;
    /**
     * type and channelLimit are plain int codes that this class does not define, and both read 0
     * when unset.
     */
    private int type;
    /**
     * amount and orderAmount are doubles, so arithmetic on them follows binary rounding; for
     * example, 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    private double amount;
    private double orderAmount;
    private int allCount;
    private int perCount;
    private int channelLimit;
    /**
     * Times are kept as text, with no parsing or format check here, so an empty or malformed
     * string is stored as is.
     */
    private String beginTime;
    private String endTime;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPerCount() {
        return perCount;
    }

    public void setPerCount(int perCount) {
        this.perCount = perCount;
    }

    public int getChannelLimit() {
        return channelLimit;
    }

    public void setChannelLimit(int channelLimit) {
        this.channelLimit = channelLimit;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
