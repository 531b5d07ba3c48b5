/*
 * Holds the fields of a profile update as plain mutable state: a caller sets the values to change
 * and hands the object on as the request body. Each setter stores its value as given, with no
 * checks or trimming, and no setter touches any other field.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * Request body for a profile update. Unset fields go out as null, gender as 0.
 */
public class UpdateUserBean {

    private String trueName;
    private String nickName;
    private String mobile;
    /**
     * 1 male, 0 female; genderDesc carries the same choice as text.
     */
    private int gender;
    /**
     * Nothing keeps this in step with gender: setGender leaves it unchanged. A caller that changes
     * one must set the other from the same choice.
     */
    private String genderDesc;
    private String logo;
    /**
     * province, city, county and address are four independent strings. Setting one neither clears
     * nor checks the others, so a new city with the old province stays as set.
     */
    private String province;
    private String city;
    private String county;
    private String address;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Stores any int without a range check, so a value such as 2 is kept as is.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderDesc() {
        return genderDesc;
    }

    public void setGenderDesc(String genderDesc) {
        this.genderDesc = genderDesc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
