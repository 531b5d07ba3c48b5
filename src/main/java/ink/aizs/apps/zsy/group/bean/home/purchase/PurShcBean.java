/*
 * Holds one page of receiving-warehouse records, made of a total count and the rows of the page.
 * Each RowsBean carries a logo string, a name, a contact person and phone, an address split into
 * province, city, district and street parts, and a selection flag. Every type here is a plain
 * mutable bean with no parsing, validation or Parcel support.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import java.util.List;

/**
 * One page of receiving warehouses: total counts all warehouses, rows holds this page.
 */
public class PurShcBean {

    private int total;
    /**
     * Null until set. total is set separately and need not equal rows.size().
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

    public static class RowsBean {

        private String logo;
        private String name;
        private String person;
        private String phone;
        /**
         * The address parts are stored apart and nothing here joins them, so a full line such as
         * province, city, district and address together must be built by the caller.
         */
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * Local only: set when the user picks this warehouse.
         */
        private boolean select;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this row, so keeping a single picked warehouse depends on the caller
         * clearing the other rows.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
