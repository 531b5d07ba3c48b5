/*
 * Holds the user's registered enterprise as a single RowsBean. Callers check rows for null before
 * reading. RowsBean carries the enterprise's id, name, logo, contact, industry, region, street
 * address and bank details. Because the same object is sent back, an edit sets the changed fields
 * on the object already read. The other fields keep the values that came with it.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

/**
 * The user's enterprise; rows is null when none was registered yet.
 */
public class Enterprise {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Also sent back as the update body, so every field read here is written back as well.
     */
    public static class RowsBean {

        /**
         * A primitive int that reads 0 when absent and can never be null. It is sent back with
         * whatever value it holds.
         */
        private int id;
        /**
         * Named differently from Enter's enterName, so values move between the two only through
         * their own getters and setters.
         */
        private String entName;
        private String logo;
        private String contactor;
        private String phone;
        /**
         * industryId and industry are independent, and changing one leaves the other as it was.
         * Both must be updated together to stay consistent.
         */
        private int industryId;
        private String industry;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * bankNum, bankCardholder and bankIssuing are plain strings with no format check. Enter
         * has no bank fields, so they appear only on this read-and-update form.
         */
        private String bankNum;
        private String bankCardholder;
        private String bankIssuing;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEntName() {
            return entName;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getContactor() {
            return contactor;
        }

        public void setContactor(String contactor) {
            this.contactor = contactor;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getIndustryId() {
            return industryId;
        }

        public void setIndustryId(int industryId) {
            this.industryId = industryId;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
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

        public String getBankNum() {
            return bankNum;
        }

        public void setBankNum(String bankNum) {
            this.bankNum = bankNum;
        }

        public String getBankCardholder() {
            return bankCardholder;
        }

        public void setBankCardholder(String bankCardholder) {
            this.bankCardholder = bankCardholder;
        }

        public String getBankIssuing() {
            return bankIssuing;
        }

        public void setBankIssuing(String bankIssuing) {
            this.bankIssuing = bankIssuing;
        }
    }
}
