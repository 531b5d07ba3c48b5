/*
 * Holds the logged-in user: a flag for the store's main account plus one nested RowsBean with the
 * profile. Callers reach the profile through getRows(). The field starts null, so they must check
 * it before reading. RowsBean's trueName, nickName, mobile, gender, logo, province, city, county
 * and address have the same names and types as the fields of UpdateUserBean. Values can therefore
 * be copied across one to one to prefill an update.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * The logged-in user; rows is a single object.
 */
public class UserBean {

    /**
     * True for a store's main account.
     */
    private boolean mdAdminFlag;
    /**
     * Null until set, so getRows() returns null for a user read without a profile.
     */
    private RowsBean rows;

    /**
     * The field is a primitive that defaults to false. A user read without this flag counts as not
     * being a main account.
     */
    public boolean isMdAdminFlag() {
        return mdAdminFlag;
    }

    public void setMdAdminFlag(boolean mdAdminFlag) {
        this.mdAdminFlag = mdAdminFlag;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * userSelf01 holds the store id.
     */
    public static class RowsBean {

        /**
         * A primitive int, so a missing id reads 0 rather than null. uid and ownerId are separate
         * strings, and none of the three is derived from another.
         */
        private int id;
        private String uid;
        private String name;
        private String logo;
        private String ownerId;
        private String nickName;
        private String trueName;
        private String mobile;
        /**
         * As an int it reads 0 when no value was set, and that cannot be told apart from a stored
         * 0.
         */
        private int userSelf01;
        private String defaultLogisticsPartner;
        /**
         * openid and unionid are stored as separate plain strings; neither is derived from the
         * other or from uid.
         */
        private String openid;
        private String unionid;
        /**
         * An unset gender reads 0, the same value UpdateUserBean documents for female. Here,
         * absence and that choice look alike.
         */
        private int gender;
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

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getUserSelf01() {
            return userSelf01;
        }

        public void setUserSelf01(int userSelf01) {
            this.userSelf01 = userSelf01;
        }

        public String getDefaultLogisticsPartner() {
            return defaultLogisticsPartner;
        }

        public void setDefaultLogisticsPartner(String defaultLogisticsPartner) {
            this.defaultLogisticsPartner = defaultLogisticsPartner;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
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
