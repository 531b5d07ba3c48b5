/*
 * Holds one tier of an SMS offer as five plain fields with direct accessors. Nothing links
 * smsCount, tradePrice and totalPrice, so totalPrice is stored as given rather than computed.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

public class SmsItemBean {
    private String description;
    private int smsCount;
    private String tieredLevel;
    /**
     * Prices are doubles here, unlike the String prices in PayBean, so they can be used in
     * arithmetic without parsing.
     */
    private double tradePrice;
    private double totalPrice;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(double tradePrice) {
        this.tradePrice = tradePrice;
    }

    public String getTieredLevel() {
        return tieredLevel;
    }

    public void setTieredLevel(String tieredLevel) {
        this.tieredLevel = tieredLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }
}
