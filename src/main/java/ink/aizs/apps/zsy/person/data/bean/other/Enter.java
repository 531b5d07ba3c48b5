/*
 * Builds the body of an enterprise registration. It carries role and customerId, the name and
 * contact, logo, industry as both id and name, region, street address, and coordinates. Callers
 * fill it through setters; every field starts null or 0 and is stored as given.
 * Enterprise.RowsBean, which reads the enterprise back, spells the name as entName and has no
 * role, customerId, lng or lat. Copying between the two is therefore done field by field.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

/**
 * Request body that registers the user's enterprise.
 */
public class Enter {

    private String role;
    /**
     * A primitive int, so an unset customer goes out as 0 rather than being left out.
     */
    private int customerId;
    private String enterName;
    private String contactor;
    private String phone;
    private String logo;
    /**
     * industryId and industry are stored apart and nothing keeps them in step. Both must be set
     * from the same chosen industry.
     */
    private int industryId;
    private String industry;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * lng and lat are strings, so a coordinate such as 113.25 travels as whatever text the caller
     * writes. No parsing or range check happens here.
     */
    private String lng;
    private String lat;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
