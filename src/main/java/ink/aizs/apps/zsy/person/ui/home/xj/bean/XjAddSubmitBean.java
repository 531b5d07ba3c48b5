/*
 * Mutable request body for a cash register sale, filled through its setters and read through its
 * getters, with no logic of its own. Top-level fields hold the customer, delivery address, guide,
 * order time and totals. Two lists hold the nested beans: bills for payments and details for cart
 * items. Nothing here ties the totals to the lists, so qty and totalPrice keep whatever the caller
 * sets, even if they disagree with the sum of details.
 */
package ink.aizs.apps.zsy.person.ui.home.xj.bean;

import java.util.List;

/**
 * Request body of a cash register sale: the customer, address, guide, payments and items.
 */
public class XjAddSubmitBean {

    /**
     * A single payment type name kept at sale level, next to the per-payment payTypeId and payType
     * carried by each BillsBean in bills.
     */
    private String payType;
    /**
     * Unlike addressId, the customer id is a primitive int, so an unset customer reads as 0 rather
     * than null.
     */
    private int crmId;
    private String crmName;
    private String crmCode;
    /**
     * Kept as a String while crmId is an int; the setter stores it without any parsing.
     */
    private String addressId;
    private String province;
    private String city;
    private String county;
    private String address;
    private String employeeName;
    /**
     * Plain text; the setter stores it unchanged, so its format is whatever the caller builds.
     */
    private String orderTime;
    /**
     * Sale-wide count, set directly and not derived from the qty of each DetailsBean.
     */
    private int qty;
    private double totalPrice;
    /**
     * Both lists stay null until their setters run; each setter keeps the caller's list reference,
     * so later changes to that list show up in this bean.
     */
    private List<BillsBean> bills;
    private List<DetailsBean> details;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getCrmId() {
        return crmId;
    }

    public void setCrmId(int crmId) {
        this.crmId = crmId;
    }

    public String getCrmName() {
        return crmName;
    }

    public void setCrmName(String crmName) {
        this.crmName = crmName;
    }

    public String getCrmCode() {
        return crmCode;
    }

    public void setCrmCode(String crmCode) {
        this.crmCode = crmCode;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<BillsBean> getBills() {
        return bills;
    }

    /**
     * Stores the given list itself rather than a copy, so a null passed here is what getBills
     * later returns.
     */
    public void setBills(List<BillsBean> bills) {
        this.bills = bills;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * One chosen payment type; amount is sent as text.
     */
    public static class BillsBean {

        /**
         * A primitive int, so a payment row left unset carries id 0.
         */
        private int payTypeId;
        private String payType;
        private String amount;

        public int getPayTypeId() {
            return payTypeId;
        }

        public void setPayTypeId(int payTypeId) {
            this.payTypeId = payTypeId;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * One item in the cart. skuSpec joins the chosen spec values.
     */
    public static class DetailsBean {

        private int skuId;
        private String skuCode;
        private String skuName;
        private String mainPhoto;
        private String skuSpec;
        /**
         * price and salesPrice are separate doubles with no rule linking them; each is stored
         * exactly as set.
         */
        private double price;
        private double salesPrice;
        /**
         * Item count for this one line, separate from the sale-wide qty on the outer bean.
         */
        private int qty;

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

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

        public String getSkuSpec() {
            return skuSpec;
        }

        public void setSkuSpec(String skuSpec) {
            this.skuSpec = skuSpec;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getSalesPrice() {
            return salesPrice;
        }

        public void setSalesPrice(double salesPrice) {
            this.salesPrice = salesPrice;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
