/*
 * Carries one paged result as a mutable bean: an int total plus a list of nested RowsBean records,
 * each with an int id and type and string name, logo, person, phone, province, city, district and
 * address. Every field is reached only through a plain getter and setter with no checks or
 * conversion, so values come back exactly as they were set.
 */
package ink.aizs.apps.zsy.person.data.bean.work.spdb;

import java.util.List;

/**
 * One page of warehouses: total counts all warehouses, rows holds this page.
 */
public class SpdbWareBean {

    /**
     * Defaults to 0 and is set independently of rows, so nothing here keeps it equal to
     * rows.size().
     */
    private int total;
    /**
     * Null until setRows is called; the list passed in is stored itself, not copied, so later
     * changes by the caller show through.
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
     * Static, so rows need no outer SpdbWareBean instance; its ints start at 0 and its strings at
     * null until set.
     */
    public static class RowsBean {

        private int id;
        private int type;
        private String name;
        private String logo;
        private String person;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String address;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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
    }
}
