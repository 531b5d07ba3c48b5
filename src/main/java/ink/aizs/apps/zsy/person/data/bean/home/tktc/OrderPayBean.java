/*
 * Holds an order number, rule id, mobile, photo, price, quantity and amount. Each accessor simply
 * stores or returns its field.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class OrderPayBean {

    private String orderNo;
    private int ruleId;
    private String mobile;
    private String photo;
    private double price;
    private int qty;
    /**
     * Not derived from price and qty: with price 3.0 and qty 2 it stays 0.0 until set, so the
     * caller must set 6.0 explicitly.
     */
    private double amount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
