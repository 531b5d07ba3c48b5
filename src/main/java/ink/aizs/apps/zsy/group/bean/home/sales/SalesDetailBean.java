/*
 * Holds one sales order in full, as a wrapper whose rows field is a single RowsBean, unlike the
 * paged list beans whose rows field is a list. RowsBean holds the order header and a DetailsBean
 * list with each item's photo, name, price and quantity. The header covers ids, status codes, a
 * creation time and a pair of time-range strings, customer contact and address parts, employee,
 * payment description, quantities and money values. NewPayReceiveBean reuses many of the same
 * field names, so values can be copied across directly. There is no logic beyond getters and
 * setters.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * One sales order with its items; rows is a single object.
 */
public class SalesDetailBean {

    /**
     * Null until set, so getRows().getId() throws a NullPointerException on an empty wrapper.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * id and billHeaderId both have same-named fields in NewPayReceiveBean, so neither should
         * be passed in place of the other.
         */
        private int id;
        private String orderNo;
        private int status;
        private int payStatus;
        private int billHeaderId;
        /**
         * createTime is a number, and createTimeF and createTimeT are separate text fields;
         * NewPayReceiveBean names its matching pair addTimeF and addTimeT.
         */
        private long createTime;
        private String createTimeF;
        private String createTimeT;
        private String crmName;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String address;
        private int employeeId;
        private String employeeName;
        /**
         * Text, the same type as payTypeDesc in SalesAddBean, so it can be copied across
         * unchanged.
         */
        private String payTypeDesc;
        private String remark;
        /**
         * Stored as given, not summed from the items in details; for items with qty 1 and 4, the
         * header reads 5 only if it was set that way.
         */
        private int qty;
        private int shipQty;
        /**
         * amount, totalPrice, receivedAmount and discountPrice are four independent doubles with
         * none derived from another, so a totalPrice of 100.0 and a discountPrice of 10.0 do not
         * by themselves change amount.
         */
        private double amount;
        private double totalPrice;
        private double receivedAmount;
        private double discountPrice;
        /**
         * Null until set. This DetailsBean has only four of the item fields in
         * SalesAddBean.DetailsBean, with no skuId, skuCode, salesPrice or amount.
         */
        private List<DetailsBean> details;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public int getBillHeaderId() {
            return billHeaderId;
        }

        public void setBillHeaderId(int billHeaderId) {
            this.billHeaderId = billHeaderId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateTimeF() {
            return createTimeF;
        }

        public void setCreateTimeF(String createTimeF) {
            this.createTimeF = createTimeF;
        }

        public String getCreateTimeT() {
            return createTimeT;
        }

        public void setCreateTimeT(String createTimeT) {
            this.createTimeT = createTimeT;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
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

        public int getShipQty() {
            return shipQty;
        }

        public void setShipQty(int shipQty) {
            this.shipQty = shipQty;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getReceivedAmount() {
            return receivedAmount;
        }

        public void setReceivedAmount(double receivedAmount) {
            this.receivedAmount = receivedAmount;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        public static class DetailsBean {

            private String mainPhoto;
            private String skuName;
            /**
             * price times qty, for example 12.5 times 4 giving 50.0, is not stored and must be
             * computed wherever a line total is shown.
             */
            private double price;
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
