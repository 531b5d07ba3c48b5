/*
 * Carries four int counters (status, total, offset, pageSize) and a list of nested RowsBean
 * records, each a flat holder of many per-record values of String, int, long and double type.
 * Every member is a private field with a getter and setter that store and return values unchanged,
 * so neither class runs checks or keeps any rule linking the counters to the list. A caller fills
 * an instance through the setters and reads it back through the getters, in any order. Unset int,
 * long and double fields read as zero, and unset String or List fields read as null.
 */
package ink.aizs.apps.zsy.person.data.bean.home;

import java.util.List;

public class NearlyBean {

    /**
     * This outer status is a separate field from RowsBean.status; the two share a name, but
     * reading or setting one never touches the other.
     */
    private int status;
    /**
     * total, offset and pageSize are stored exactly as given; nothing checks that offset is
     * non-negative, that pageSize is positive, or that rows.size() matches either value.
     */
    private int total;
    private int offset;
    private int pageSize;
    /**
     * Starts null, not as an empty list, until setRows runs, so a caller iterating getRows() must
     * handle null first.
     */
    private List<RowsBean> rows;

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, including negatives; no set of allowed codes is enforced here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * offset is not bounded by total; for example, offset 40 with total 10 is stored without any
     * error.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * A pageSize of 0 or below is accepted as is; nothing in this class divides by it or uses it
     * to slice rows.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the same List reference that setRows stored, so changes a caller makes through it
     * are seen by every later getRows() call.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Keeps the passed reference itself with no copy; passing null makes getRows() return null
     * again.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so a RowsBean can be created without an outer NearlyBean; the implicit
     * no-argument constructor leaves every field at its default, and equals and hashCode are not
     * overridden, so two rows with identical values compare unequal and List lookups such as
     * contains match by identity only.
     */
    public static class RowsBean {

        /**
         * Fields mix camelCase spellings such as aliId and barcodeUrl with snake_case ones such as
         * charge_money and create_time; each accessor name copies its field's spelling, as in
         * getCharge_money, so renaming a field changes its accessor names too.
         */
        private String address;
        private String aliId;
        private String barcodeUrl;
        /**
         * birthday is held as a long, while endDate, startDate and lastLoginTime are Strings, so
         * these values need different handling by a caller; unset, it reads as 0L.
         */
        private long birthday;
        private String brand;
        /**
         * charge_money is a double, so sums of it carry binary floating-point rounding: adding 0.1
         * and 0.2 gives 0.30000000000000004, not 0.3.
         */
        private double charge_money;
        private String city;
        private String code;
        /**
         * The count fields from collectCount through countSettle are ints, so each tops out at
         * 2147483647, and an unset count reads as 0, which looks the same as a real zero.
         */
        private int collectCount;
        private int countCoupon;
        private int countOrder;
        private int countRecharge;
        private int countSettle;
        private String county;
        /**
         * create_time is a long while modify_time is a String, so comparing or formatting the pair
         * needs two different conversions.
         */
        private long create_time;
        private String creator;
        private int creator_id;
        private int cusEmployeeId;
        private int customer_id;
        /**
         * cz_czje, cz_dqje, cz_xfje, cz_zcje and cz_zxje are doubles, while cz_czrq, cz_xfrq,
         * cz_xfsl, cz_yxrq and cz_zxsl are Strings; cz_xfsl and cz_zxsl hold text even though
         * xfsl, scsl and zjsl are ints.
         */
        private double cz_czje;
        private String cz_czrq;
        private double cz_dqje;
        private double cz_xfje;
        private String cz_xfrq;
        private String cz_xfsl;
        private String cz_yxrq;
        private double cz_zcje;
        private double cz_zxje;
        private String cz_zxsl;
        private int dhjf;
        /**
         * distance defaults to 0.0 when never set, so a zero cannot be told apart from a missing
         * value by reading this field alone.
         */
        private double distance;
        private String dj_zd;
        private int dqjf;
        private String email;
        private int employeeId;
        private String employeeName;
        private String employer;
        /**
         * endDate and startDate are Strings with no format check and no rule that startDate comes
         * before endDate.
         */
        private String endDate;
        private String gender;
        private double giftAmount;
        private int hfcs;
        private int id;
        private String identity_no;
        private String identity_type;
        private String lastLoginTime;
        /**
         * latitude and longitude are separate doubles with no range check, so any value, NaN
         * included, is stored as given; both read 0.0 when never set.
         */
        private double latitude;
        /**
         * level_id and limitDate are ints; limitDate is an int even though endDate and startDate
         * are Strings.
         */
        private int level_id;
        private int limitDate;
        private double longitude;
        private String mobile;
        private String model;
        private String modifier;
        private String modify_time;
        private String name;
        private String nickname;
        /**
         * owner_id is a String while creator_id, customer_id and store_id are ints, so these
         * fields are not interchangeable in type.
         */
        private String owner_id;
        private String parseLocationFlag;
        /**
         * password, payPs and token are plain Strings kept and returned unchanged by their
         * accessors; toString is not overridden, so printing a RowsBean shows only the class name
         * and hash code, not these values.
         */
        private String password;
        private String payPs;
        private String photo;
        private String province;
        private String pushid;
        private String qq;
        private String recommend_code;
        private String recommend_name;
        private String remark;
        private String scdh;
        /**
         * scje is a double, scsl an int, and scrq and scdh are Strings; each is set on its own, so
         * nothing keeps them consistent with one another.
         */
        private double scje;
        private String scrq;
        private int scsl;
        private String sfz_name;
        private String sfz_number;
        private String source;
        private String startDate;
        /**
         * Per-row status, independent of the outer NearlyBean status; reads 0 when never set.
         */
        private int status;
        private String storeCode;
        private String storeName;
        /**
         * store_id is an int while storeCode and storeName are Strings; setting one leaves the
         * others unchanged.
         */
        private int store_id;
        private String syscode;
        private String tag;
        private String token;
        private String wechat_id;
        private int xfcs;
        /**
         * xfcs, xfjf and xfsl are ints while xfje is a double; each setter changes only its own
         * field, so these values can disagree.
         */
        private double xfje;
        private int xfjf;
        private int xfsl;
        /**
         * yhje is an int, unlike the doubles xfje, zjje and zyje, so it holds whole numbers only;
         * storing 2.5 would need an explicit cast, which truncates it to 2.
         */
        private int yhje;
        private double zjje;
        private String zjrq;
        private int zjsl;
        /**
         * zyje is a double and zyjf an int; both read zero when never set.
         */
        private double zyje;
        private int zyjf;
        /**
         * qrcodeUrl and defaultCity are declared last, yet the defaultCity accessors come first
         * among the methods, so accessor order does not follow field order.
         */
        private String qrcodeUrl;
        private String defaultCity;

        /**
         * Returns defaultCity as stored; the class does not fall back to city when it is null.
         */
        public String getDefaultCity() {
            return defaultCity;
        }

        public void setDefaultCity(String defaultCity) {
            this.defaultCity = defaultCity;
        }

        /**
         * The cz_zxsl accessors sit out of field order, ahead of address, but work the same plain
         * get and set as the rest.
         */
        public String getCz_zxsl() {
            return cz_zxsl;
        }

        public void setCz_zxsl(String cz_zxsl) {
            this.cz_zxsl = cz_zxsl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAliId() {
            return aliId;
        }

        public void setAliId(String aliId) {
            this.aliId = aliId;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }

        public void setBarcodeUrl(String barcodeUrl) {
            this.barcodeUrl = barcodeUrl;
        }

        /**
         * Returns the raw long; no conversion to a date type happens here.
         */
        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        /**
         * Returns the double exactly as set, with no rounding to a fixed number of decimal places.
         */
        public double getCharge_money() {
            return charge_money;
        }

        public void setCharge_money(double charge_money) {
            this.charge_money = charge_money;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        public int getCountCoupon() {
            return countCoupon;
        }

        public void setCountCoupon(int countCoupon) {
            this.countCoupon = countCoupon;
        }

        public int getCountOrder() {
            return countOrder;
        }

        public void setCountOrder(int countOrder) {
            this.countOrder = countOrder;
        }

        public int getCountRecharge() {
            return countRecharge;
        }

        public void setCountRecharge(int countRecharge) {
            this.countRecharge = countRecharge;
        }

        public int getCountSettle() {
            return countSettle;
        }

        public void setCountSettle(int countSettle) {
            this.countSettle = countSettle;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        /**
         * Returns the raw long create_time; formatting is left to the caller.
         */
        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public int getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(int creator_id) {
            this.creator_id = creator_id;
        }

        public int getCusEmployeeId() {
            return cusEmployeeId;
        }

        public void setCusEmployeeId(int cusEmployeeId) {
            this.cusEmployeeId = cusEmployeeId;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public double getCz_czje() {
            return cz_czje;
        }

        public void setCz_czje(double cz_czje) {
            this.cz_czje = cz_czje;
        }

        public String getCz_czrq() {
            return cz_czrq;
        }

        public void setCz_czrq(String cz_czrq) {
            this.cz_czrq = cz_czrq;
        }

        public double getCz_dqje() {
            return cz_dqje;
        }

        public void setCz_dqje(double cz_dqje) {
            this.cz_dqje = cz_dqje;
        }

        public double getCz_xfje() {
            return cz_xfje;
        }

        public void setCz_xfje(double cz_xfje) {
            this.cz_xfje = cz_xfje;
        }

        public String getCz_xfrq() {
            return cz_xfrq;
        }

        public void setCz_xfrq(String cz_xfrq) {
            this.cz_xfrq = cz_xfrq;
        }

        public String getCz_xfsl() {
            return cz_xfsl;
        }

        public void setCz_xfsl(String cz_xfsl) {
            this.cz_xfsl = cz_xfsl;
        }

        public String getCz_yxrq() {
            return cz_yxrq;
        }

        public void setCz_yxrq(String cz_yxrq) {
            this.cz_yxrq = cz_yxrq;
        }

        public double getCz_zcje() {
            return cz_zcje;
        }

        public void setCz_zcje(double cz_zcje) {
            this.cz_zcje = cz_zcje;
        }

        public double getCz_zxje() {
            return cz_zxje;
        }

        public void setCz_zxje(double cz_zxje) {
            this.cz_zxje = cz_zxje;
        }

        public int getDhjf() {
            return dhjf;
        }

        public void setDhjf(int dhjf) {
            this.dhjf = dhjf;
        }

        /**
         * Returns the stored distance; nothing here computes it from latitude and longitude.
         */
        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getDj_zd() {
            return dj_zd;
        }

        public void setDj_zd(String dj_zd) {
            this.dj_zd = dj_zd;
        }

        public int getDqjf() {
            return dqjf;
        }

        public void setDqjf(int dqjf) {
            this.dqjf = dqjf;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(int employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getEmployer() {
            return employer;
        }

        public void setEmployer(String employer) {
            this.employer = employer;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public double getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(double giftAmount) {
            this.giftAmount = giftAmount;
        }

        public int getHfcs() {
            return hfcs;
        }

        public void setHfcs(int hfcs) {
            this.hfcs = hfcs;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdentity_no() {
            return identity_no;
        }

        public void setIdentity_no(String identity_no) {
            this.identity_no = identity_no;
        }

        public String getIdentity_type() {
            return identity_type;
        }

        public void setIdentity_type(String identity_type) {
            this.identity_type = identity_type;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public int getLevel_id() {
            return level_id;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }

        public int getLimitDate() {
            return limitDate;
        }

        public void setLimitDate(int limitDate) {
            this.limitDate = limitDate;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModifier() {
            return modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        /**
         * Returns a String, so a caller pairing it with getCreate_time must parse this value
         * itself.
         */
        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public String getParseLocationFlag() {
            return parseLocationFlag;
        }

        public void setParseLocationFlag(String parseLocationFlag) {
            this.parseLocationFlag = parseLocationFlag;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPayPs() {
            return payPs;
        }

        public void setPayPs(String payPs) {
            this.payPs = payPs;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getPushid() {
            return pushid;
        }

        public void setPushid(String pushid) {
            this.pushid = pushid;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getRecommend_code() {
            return recommend_code;
        }

        public void setRecommend_code(String recommend_code) {
            this.recommend_code = recommend_code;
        }

        public String getRecommend_name() {
            return recommend_name;
        }

        public void setRecommend_name(String recommend_name) {
            this.recommend_name = recommend_name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getScdh() {
            return scdh;
        }

        public void setScdh(String scdh) {
            this.scdh = scdh;
        }

        public double getScje() {
            return scje;
        }

        public void setScje(double scje) {
            this.scje = scje;
        }

        public String getScrq() {
            return scrq;
        }

        public void setScrq(String scrq) {
            this.scrq = scrq;
        }

        public int getScsl() {
            return scsl;
        }

        public void setScsl(int scsl) {
            this.scsl = scsl;
        }

        public String getSfz_name() {
            return sfz_name;
        }

        public void setSfz_name(String sfz_name) {
            this.sfz_name = sfz_name;
        }

        public String getSfz_number() {
            return sfz_number;
        }

        public void setSfz_number(String sfz_number) {
            this.sfz_number = sfz_number;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * Reads this row's status only; NearlyBean.getStatus returns a different field.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getSyscode() {
            return syscode;
        }

        public void setSyscode(String syscode) {
            this.syscode = syscode;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getWechat_id() {
            return wechat_id;
        }

        public void setWechat_id(String wechat_id) {
            this.wechat_id = wechat_id;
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

        public int getXfjf() {
            return xfjf;
        }

        public void setXfjf(int xfjf) {
            this.xfjf = xfjf;
        }

        public int getXfsl() {
            return xfsl;
        }

        public void setXfsl(int xfsl) {
            this.xfsl = xfsl;
        }

        /**
         * Returns an int; summing it with a double such as getXfje() yields a double through
         * Java's numeric promotion, e.g. 3 + 1.5 gives 4.5.
         */
        public int getYhje() {
            return yhje;
        }

        public void setYhje(int yhje) {
            this.yhje = yhje;
        }

        public double getZjje() {
            return zjje;
        }

        public void setZjje(double zjje) {
            this.zjje = zjje;
        }

        public String getZjrq() {
            return zjrq;
        }

        public void setZjrq(String zjrq) {
            this.zjrq = zjrq;
        }

        public int getZjsl() {
            return zjsl;
        }

        public void setZjsl(int zjsl) {
            this.zjsl = zjsl;
        }

        public double getZyje() {
            return zyje;
        }

        public void setZyje(double zyje) {
            this.zyje = zyje;
        }

        public int getZyjf() {
            return zyjf;
        }

        public void setZyjf(int zyjf) {
            this.zyjf = zyjf;
        }

        /**
         * Returns qrcodeUrl as stored; it is independent of barcodeUrl, which has its own
         * accessors.
         */
        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }
    }
}
