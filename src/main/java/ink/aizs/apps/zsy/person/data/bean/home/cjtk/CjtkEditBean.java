/*
 * Holds the editable values of one record: an id, a main photo, a title, an autograph, an industry
 * given both as a numeric id and as text, a phone number, and a location in four parts (province,
 * city, district and street address). Each field has a plain getter and setter with no checks, so
 * any value, null included, is stored exactly as given.
 */
package ink.aizs.apps.zsy.person.data.bean.home.cjtk;

public class CjtkEditBean {

    /**
     * As a primitive it cannot be null, so an id that was never set reads as 0.
     */
    private int id;
    private String mainPhoto;
    private String title;
    private String autograph;
    /**
     * industryId and industry are separate fields, and setting one never updates the other, so
     * whoever fills the bean keeps the pair in step.
     */
    private int industryId;
    private String industry;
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

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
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
