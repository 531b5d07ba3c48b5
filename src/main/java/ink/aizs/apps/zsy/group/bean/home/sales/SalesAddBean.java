/*
 * Gathers what is sent to submit a sales order: the chosen customer's crm fields, a delivery
 * address, referrer name and mobile, an employee id and name, order dates, a payment description,
 * remark, totals, and the cart items as DetailsBean. No method computes anything. qty, totalPrice,
 * discountPrice, receivedAmount and each item's amount are stored exactly as set, so the caller
 * must keep them consistent with details.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * Request body of a sales order: the customer, address, guide, amounts and items.
 */
public class SalesAddBean {

    /**
     * The five crm fields are set one by one, so a caller that changes the customer must reset all
     * five, or the order mixes values from two customers.
     */
    private int crmId;
    private String crmName;
    private String crmCode;
    private double crmChargeMoney;
    private String crmHeadPic;
    /**
     * Independent of the four text parts below; nothing here keeps them in step.
     */
    private int addressId;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * The referrer's name.
     */
    private String userDef01;
    /**
     * The referrer's mobile.
     */
    private String userDef02;
    /**
     * employeeId and employeeName travel as a pair; setting only one leaves the other at 0 or
     * null.
     */
    private int employeeId;
    private String employeeName;
    private String orderNo;
    /**
     * Both dates are text here, while SalesBean.RowsBean holds deliveryDate as a long, so moving a
     * value between the two needs a conversion.
     */
    private String orderTime;
    private String deliveryDate;
    private String payTypeDesc;
    private String remark;
    /**
     * An order-level count stored as set, not summed from details; for two items with qty 2 and 3,
     * the caller sets 5.
     */
    private int qty;
    /**
     * totalPrice, discountPrice and receivedAmount are plain values; nothing here derives one from
     * another or from the items' amounts.
     */
    private double totalPrice;
    private double discountPrice;
    private double receivedAmount;
    /**
     * Null until set; an order without items carries either null or an empty list, depending on
     * what the caller passed.
     */
    private List<DetailsBean> details;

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

    public double getCrmChargeMoney() {
        return crmChargeMoney;
    }

    public void setCrmChargeMoney(double crmChargeMoney) {
        this.crmChargeMoney = crmChargeMoney;
    }

    public String getCrmHeadPic() {
        return crmHeadPic;
    }

    public void setCrmHeadPic(String crmHeadPic) {
        this.crmHeadPic = crmHeadPic;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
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

    public String getUserDef01() {
        return userDef01;
    }

    public void setUserDef01(String userDef01) {
        this.userDef01 = userDef01;
    }

    public String getUserDef02() {
        return userDef02;
    }

    public void setUserDef02(String userDef02) {
        this.userDef02 = userDef02;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * One item in the cart; amount is salesPrice times qty as set by the caller.
     */
    public static class DetailsBean {

        private int skuId;
        private String skuCode;
        private String skuName;
        private String mainPhoto;
        private String unit;
        private String skuSpec;
        /**
         * price and salesPrice are kept apart, and amount follows salesPrice rather than price.
         * With price 20.0, salesPrice 18.0 and qty 2, the amount is 36.0.
         */
        private double price;
        private double salesPrice;
        private double amount;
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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getQty() {
            return qty;
        }

        /**
         * Does not touch amount: after changing qty from 2 to 3 at salesPrice 18.0, the caller
         * must set amount to 54.0 itself.
         */
        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
