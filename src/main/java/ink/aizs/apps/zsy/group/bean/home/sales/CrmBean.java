/*
 * Holds one page of a customer list: total is the overall count, and rows holds the customers on
 * this page. Each RowsBean carries a customer's id, code, name, contact, address parts, a
 * chargeMoney amount and a local select flag that a picker can toggle. The classes hold no logic;
 * getters and setters read and write the fields directly.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * One page of customers: total counts all customers, rows holds this page.
 */
public class CrmBean {

    /**
     * Compare this with the rows loaded so far to tell whether more pages remain; for example,
     * total 45 at 20 rows per page gives three pages, the last holding 5.
     */
    private int total;
    /**
     * May be null or empty when a page holds no customers, so check both before iterating.
     */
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
     * The address parts may each be null or empty.
     */
    public static class RowsBean {

        private int id;
        private String code;
        private String name;
        private String mobile;
        private String photo;
        /**
         * A double; SalesAddBean keeps a crmChargeMoney of the same type, so the value can be
         * passed across unchanged.
         */
        private double chargeMoney;
        /**
         * Any part left null prints as the text null when joined with +, so check each part first;
         * for example, province and city may be set while county is null.
         */
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * Local only: set when the user picks this customer.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public double getChargeMoney() {
            return chargeMoney;
        }

        public void setChargeMoney(double chargeMoney) {
            this.chargeMoney = chargeMoney;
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
