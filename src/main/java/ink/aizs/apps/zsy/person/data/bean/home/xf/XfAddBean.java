/*
 * Gathers the fields of one new record: name, mobile, gender, birthday, photo, a three-part
 * region, dqjf and chargeMoney. Each field sits behind a plain getter and setter with no checks
 * and no link to the others.
 */
package ink.aizs.apps.zsy.person.data.bean.home.xf;

public class XfAddBean {

    private String name;
    private String mobile;
    /**
     * gender and birthday are plain strings, so whatever format the caller supplies is kept
     * unchanged. Nothing here parses or checks them.
     */
    private String gender;
    private String birthday;
    private String photo;
    private String province;
    private String city;
    private String county;
    /**
     * dqjf is an int and chargeMoney a double. Both read 0 when never set, the same as an explicit
     * zero.
     */
    private int dqjf;
    private double chargeMoney;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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
}
