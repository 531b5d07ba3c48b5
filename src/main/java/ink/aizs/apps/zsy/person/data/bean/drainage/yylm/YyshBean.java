/*
 * Holds a total and a list of rows. Each row combines a store's details (logo, name, contact
 * phone, and an address split into province, city, district and street) with an entrant's photo
 * and name. It also carries an offer's terms (title, activity, discount, order amount, days) and
 * sales and order counters. total is a separate int and is not computed from rows.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.yylm;

import java.util.List;

public class YyshBean {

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
     * A flat record in which every field is a primitive or a String with a plain getter and
     * setter. The only values that need a null check are the String fields, which stay null when
     * not set.
     */
    public static class RowsBean {

        /**
         * The row's only identifier field; it has no separate id.
         */
        private int unionId;
        private int activity;
        private String enterPhoto;
        private String enterName;
        private String storeLogo;
        private String storeName;
        private String contractTel;
        private int salesCount;
        private int orderCount;
        private double discount;
        /**
         * A double here but an int in YylmAddBean and YylmBean.RowsBean. Copying it into either of
         * those needs a cast that drops the fraction, so 99.5 becomes 99.
         */
        private double orderAmount;
        private int checkData;
        private String title;
        private int daysIndate;
        /**
         * The four address parts are separate strings, and any of them may be null. Joining them
         * for display, in the order province, city, district, address, is left to callers.
         */
        private String province;
        private String city;
        private String district;
        private String address;

        public int getUnionId() {
            return unionId;
        }

        public void setUnionId(int unionId) {
            this.unionId = unionId;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public String getEnterPhoto() {
            return enterPhoto;
        }

        public void setEnterPhoto(String enterPhoto) {
            this.enterPhoto = enterPhoto;
        }

        public String getEnterName() {
            return enterName;
        }

        public void setEnterName(String enterName) {
            this.enterName = enterName;
        }

        public String getStoreLogo() {
            return storeLogo;
        }

        public void setStoreLogo(String storeLogo) {
            this.storeLogo = storeLogo;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getContractTel() {
            return contractTel;
        }

        public void setContractTel(String contractTel) {
            this.contractTel = contractTel;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getCheckData() {
            return checkData;
        }

        public void setCheckData(int checkData) {
            this.checkData = checkData;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDaysIndate() {
            return daysIndate;
        }

        public void setDaysIndate(int daysIndate) {
            this.daysIndate = daysIndate;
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

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
