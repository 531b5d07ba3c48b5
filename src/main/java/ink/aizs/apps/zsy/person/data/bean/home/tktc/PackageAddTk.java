/*
 * Collects sixteen values for adding a package: title and main photo; enterAmount and amount, each
 * paired with a double reward; contact name and mobile; province, city and district with two
 * address strings; and industry, portrait and content text. Each accessor stores or returns one
 * field without checks, so the class accepts any combination of set and unset values.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class PackageAddTk {

    private String title;
    private String mainPhoto;
    /**
     * enterAmount and amount are strings, while enterReward and crmReward are doubles. The amounts
     * therefore keep whatever text is supplied, such as "100.00", and no check ties a reward to
     * its amount, so a reward larger than its amount is stored as given.
     */
    private String enterAmount;
    private double enterReward;
    private String amount;
    private double crmReward;
    /**
     * Contact and location strings default to null, and this class requires none of them, so a
     * bean with only a title set is accepted.
     */
    private String contactor;
    private String mobile;
    private String province;
    private String city;
    private String district;
    /**
     * entAddress and address are two separate strings. This class never combines them, or
     * province, city and district, into one value, so callers that need a full address must join
     * the parts themselves.
     */
    private String entAddress;
    private String address;
    private String industry;
    private String portrait;
    private String content;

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

    public String getEnterAmount() {
        return enterAmount;
    }

    public void setEnterAmount(String enterAmount) {
        this.enterAmount = enterAmount;
    }

    public double getEnterReward() {
        return enterReward;
    }

    public void setEnterReward(double enterReward) {
        this.enterReward = enterReward;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getCrmReward() {
        return crmReward;
    }

    public void setCrmReward(double crmReward) {
        this.crmReward = crmReward;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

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

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
