/*
 * Plain data holder with no logic: a list of address rows, each row an int id plus four strings
 * from province down to the street-level address. Setters store whatever they are given without
 * checks or copies, so getRows returns the very list passed to setRows.
 */
package ink.aizs.apps.zsy.group.bean.home.spec;

import java.util.List;

/**
 * A customer's saved addresses.
 */
public class AddressBean {

    /**
     * Null until setRows runs, so callers must test it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private String province;
        private String city;
        private String county;
        private String address;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
}
