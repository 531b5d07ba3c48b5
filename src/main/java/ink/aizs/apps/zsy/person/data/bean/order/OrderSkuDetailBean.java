/*
 * Holds one order's detail: a single RowsBean with status codes, money, the delivery name and
 * address, an optional customer record and the list of items. RowsBean and CrmInfoVoBean both
 * carry name, mobile, province, city, county and address. A caller can take each value from either
 * source under the same name. Items sit in DetailsBean entries, each with a photo, name, spec
 * text, price and quantity. No method here computes anything; every getter returns exactly what
 * its setter stored.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * One order with its items; rows is a single object.
 */
public class OrderSkuDetailBean {

    /**
     * Null until set, so read getRows() behind a null check.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * crmInfoVo may be null; the order's own name and address fields are used then.
     */
    public static class RowsBean {

        private String id;
        private String orderNo;
        /**
         * status, payStatus and deliveryType are int codes. Each reads 0 when absent, and that
         * cannot be told apart from a real code of 0.
         */
        private int status;
        private int payStatus;
        private int deliveryType;
        private String recordType;
        private String pickupCode;
        /**
         * Kept as text, whereas OrderBean's list row carries createTime as a long. Matching the
         * two needs a parse or format step.
         */
        private String orderTime;
        /**
         * amount and discountPrice are independent doubles, and nothing ties them to each other or
         * to the items. An order with amount 30.0 and discountPrice 5.0 keeps both exactly as set.
         */
        private double amount;
        private double discountPrice;
        /**
         * Stored apart from crmInfoVo's name. Setting one leaves the other unchanged.
         */
        private String crmName;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * Null when the order carries no customer record, so check it before reading any of its
         * fields.
         */
        private CrmInfoVoBean crmInfoVo;
        /**
         * Null until set. getDetails() returns the stored list itself, so changes a caller makes
         * to it show up in this bean.
         */
        private List<DetailsBean> details;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public String getPickupCode() {
            return pickupCode;
        }

        public void setPickupCode(String pickupCode) {
            this.pickupCode = pickupCode;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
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

        public CrmInfoVoBean getCrmInfoVo() {
            return crmInfoVo;
        }

        public void setCrmInfoVo(CrmInfoVoBean crmInfoVo) {
            this.crmInfoVo = crmInfoVo;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        /**
         * Has the same six field names as the order's own name and address fields, so a caller can
         * pick either source field by field.
         */
        public static class CrmInfoVoBean {

            private String name;
            private String mobile;
            private String province;
            private String city;
            private String county;
            private String address;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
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
        }

        /**
         * skuTypeDesc is null for an item without a spec.
         */
        public static class DetailsBean {

            private String mainPhoto;
            private String skuName;
            private String skuTypeDesc;
            /**
             * A double that reads 0.0 when absent. Nothing here multiplies it by qty or sums it
             * into amount.
             */
            private double price;
            /**
             * An int, so a missing quantity reads 0.
             */
            private int qty;

            public String getMainPhoto() {
                return mainPhoto;
            }

            public void setMainPhoto(String mainPhoto) {
                this.mainPhoto = mainPhoto;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSkuTypeDesc() {
                return skuTypeDesc;
            }

            public void setSkuTypeDesc(String skuTypeDesc) {
                this.skuTypeDesc = skuTypeDesc;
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
        }
    }
}
