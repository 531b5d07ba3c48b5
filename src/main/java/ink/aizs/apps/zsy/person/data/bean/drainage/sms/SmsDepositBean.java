/*
 * Describes one payment request: the parties (customerId, ownerId), how it is paid (payType,
 * subAppid, type), two money amounts, and a list of line items. Each line item has a product id, a
 * count and its own total. All values are plain fields with no validation, and nothing here checks
 * that the item totals add up to totalPrice or relate to tradePrice.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

import java.util.List;

public class SmsDepositBean {

    private int customerId;
    /**
     * Null until set. The getter returns the stored list itself, not a copy, so changes made
     * through it affect this object.
     */
    private List<ItemsBean> items;
    private String ownerId;
    private String payType;
    private String subAppid;
    /**
     * Both amounts are doubles, so values with cents are held as binary floating point rather than
     * exact decimals.
     */
    private double tradePrice;
    private double totalPrice;
    private String type;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSubAppid() {
        return subAppid;
    }

    public void setSubAppid(String subAppid) {
        this.subAppid = subAppid;
    }

    public double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(double tradePrice) {
        this.tradePrice = tradePrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One line of the request. Its totalPrice is stored separately and is not computed from count.
     */
    public static class ItemsBean {

        private String productId;
        private double totalPrice;
        private int count;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
