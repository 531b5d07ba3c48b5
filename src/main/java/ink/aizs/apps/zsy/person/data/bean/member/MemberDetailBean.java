/*
 * Wraps a single RowsBean with one member's full profile. It holds identity and contact fields,
 * level text, dqjf, chargeMoney, xfcs and xfje, a birthday, an address split into province, city,
 * county and address, and a remark. getRows returns null until setRows is called, so callers must
 * check it before reading any field. Unlike the paged beans, there is no total.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

/**
 * One member's detail; rows is a single object.
 */
public class MemberDetailBean {

    private RowsBean rows;

    /**
     * Returns the held RowsBean reference, so changes made through it change this bean's data.
     */
    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * gender arrives as "0"/"1" or "女"/"男". The address parts may each be null.
     */
    public static class RowsBean {

        private int id;
        private String photo;
        private String name;
        private String gender;
        private String mobile;
        private String level;
        /**
         * dqjf and xfcs are ints, while chargeMoney and xfje are doubles. Each reads 0 when unset,
         * the same as a real zero.
         */
        private int dqjf;
        private double chargeMoney;
        private int xfcs;
        private double xfje;
        /**
         * birthday is a string kept as given, with no parsing or format check.
         */
        private String birthday;
        /**
         * Joining the address parts for display needs a null check on each. For example, a null
         * city between a set province and county would otherwise add the text null to the joined
         * string.
         */
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * remark is free text and stays null until setRemark is called.
         */
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public int getDqjf() {
            return dqjf;
        }

        public void setDqjf(int dqjf) {
            this.dqjf = dqjf;
        }

        public double getChargeMoney() {
            return chargeMoney;
        }

        public void setChargeMoney(double chargeMoney) {
            this.chargeMoney = chargeMoney;
        }

        public int getXfcs() {
            return xfcs;
        }

        public void setXfcs(int xfcs) {
            this.xfcs = xfcs;
        }

        public double getXfje() {
            return xfje;
        }

        public void setXfje(double xfje) {
            this.xfje = xfje;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
