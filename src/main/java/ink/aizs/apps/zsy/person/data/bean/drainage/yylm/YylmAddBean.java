/*
 * Carries the input fields for one record: title, activity, discount, order amount, days, quantity
 * and status. All of them have plain getters and setters with no range checks. discount is a
 * double while orderAmount is an int, which differs from YyshBean.RowsBean, where orderAmount is a
 * double.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.yylm;

public class YylmAddBean {

    private String title;
    private int activity;
    private double discount;
    private int orderAmount;
    private int daysIndate;
    private int qty;
    /**
     * Like every int field here, status reads as 0 if it is never set.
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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getDaysIndate() {
        return daysIndate;
    }

    public void setDaysIndate(int daysIndate) {
        this.daysIndate = daysIndate;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
