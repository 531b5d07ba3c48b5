/*
 * Holds one page of sales orders: total is the overall count, and rows holds the orders on this
 * page. Each RowsBean carries the order's id and number, order time as text, delivery date as a
 * number, two int status codes, customer name and mobile, address parts, ordered and shipped
 * quantities and two money values. There is no logic; values are read and written as stored.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * One page of sales orders: total counts all orders, rows holds this page.
 */
public class SalesBean {

    /**
     * Counts every order, not just this page; for example, 23 orders at 10 per page give pages of
     * 10, 10 and 3.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * deliveryDate is in epoch milliseconds; the address parts may be null.
     */
    public static class RowsBean {

        private int id;
        private String orderNo;
        /**
         * orderTime is text while deliveryDate is a long, so the two need different formatting
         * when shown.
         */
        private String orderTime;
        private long deliveryDate;
        /**
         * status and payStatus are separate int codes whose meanings are not defined in this
         * class.
         */
        private int status;
        private int payStatus;
        private String crmName;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * qty minus shipQty (for example 5 and 2 give 3) is a derived value this class does not
         * keep; neither field is set from the other.
         */
        private int qty;
        private int shipQty;
        /**
         * totalPrice minus receivedAmount (for example 100.0 and 40.0 give 60.0) is a derived
         * value the class does not store; each setter changes only its own field.
         */
        private double totalPrice;
        private double receivedAmount;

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

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public long getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(long deliveryDate) {
            this.deliveryDate = deliveryDate;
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
    }
}
