/*
 * Wraps the current shop in a single rows object: its id, name, logo, code, person, phone,
 * businessHours, info, province, city, district, address and creator. A screen reads rows, edits
 * the changed fields through the setters and sends the same object back, so untouched fields keep
 * the fetched values. No method checks or formats any field.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * The current shop; rows is a single object, also sent back as the update body.
 */
public class ShopBean {

    /**
     * Null until set, so callers check it before reading or editing the shop.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Any text field may be null when the shop never set it.
     */
    public static class RowsBean {

        /**
         * id defaults to 0 if it is never set, so an update sent from a hand-built bean carries id
         * 0.
         */
        private int id;
        private String name;
        private String logo;
        private String code;
        private String person;
        private String phone;
        /**
         * businessHours is free text, and no time parsing happens here.
         */
        private String businessHours;
        private String info;
        /**
         * province, city, district and address are separate strings and nothing here joins them. A
         * full address is built by the caller, for example province + city + district + address,
         * with each part checked first.
         */
        private String province;
        private String city;
        private String district;
        private String address;
        private String creator;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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

        public String getBusinessHours() {
            return businessHours;
        }

        public void setBusinessHours(String businessHours) {
            this.businessHours = businessHours;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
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

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }
    }
}
