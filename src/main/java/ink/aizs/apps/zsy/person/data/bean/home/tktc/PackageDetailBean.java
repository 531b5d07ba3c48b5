/*
 * Wraps one RowsBean with the full detail of a single package: int id, status and join state;
 * title, photo and content; four double money values; three int counters; and name, logo, contact
 * and address strings. Every accessor reads or writes one field with no validation or derived
 * values. The fields overlap PackageBean.RowsBean and PackageAddTk, but these classes have no
 * conversion between them, so a caller moving data across copies each field by hand.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class PackageDetailBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private int status;
        /**
         * status and joinState are separate ints with no link enforced. Both read 0 when unset,
         * which is indistinguishable from a real value of 0.
         */
        private int joinState;
        private String title;
        private String mainPhoto;
        private String content;
        /**
         * Money values are doubles here, while PackageAddTk keeps enterAmount and amount as
         * strings, so moving data between the two needs parsing and formatting by the caller.
         */
        private double enterAmount;
        private double enterReward;
        private double amount;
        private double crmReward;
        /**
         * maxCount is kept apart from crmCount and orderCount, and nothing here stops a count from
         * exceeding it: with maxCount 5, a crmCount of 7 is still stored.
         */
        private int crmCount;
        private int orderCount;
        private int maxCount;
        /**
         * Named with an underscore, unlike the other fields, and its accessors getEnt_name and
         * setEnt_name follow that spelling. Renaming must change the field and both accessors
         * together so the property name stays consistent.
         */
        private String ent_name;
        private String logo;
        private String contactor;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String entAddress;
        private String address;
        /**
         * Unlike PackageAddTk, this class has no industry field, so an industry value cannot be
         * held in the detail bean.
         */
        private String portrait;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getJoinState() {
            return joinState;
        }

        public void setJoinState(int joinState) {
            this.joinState = joinState;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getEnterAmount() {
            return enterAmount;
        }

        public void setEnterAmount(double enterAmount) {
            this.enterAmount = enterAmount;
        }

        public double getEnterReward() {
            return enterReward;
        }

        public void setEnterReward(double enterReward) {
            this.enterReward = enterReward;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getCrmReward() {
            return crmReward;
        }

        public void setCrmReward(double crmReward) {
            this.crmReward = crmReward;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        /**
         * Returns the stored string as is, or null when no name was set.
         */
        public String getEnt_name() {
            return ent_name;
        }

        public void setEnt_name(String ent_name) {
            this.ent_name = ent_name;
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

        /**
         * The mobile string is kept verbatim; no format or length check applies.
         */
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

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getEntAddress() {
            return entAddress;
        }

        public void setEntAddress(String entAddress) {
            this.entAddress = entAddress;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
