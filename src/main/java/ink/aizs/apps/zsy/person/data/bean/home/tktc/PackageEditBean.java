/*
 * Holds the editable fields of one package as plain mutable state: each private field has a getter
 * that returns it and a setter that overwrites it. There are no checks, no derived values and no
 * links between fields. Any rule about which fields must be filled, or how they relate, lives in
 * the code that fills or reads the bean.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class PackageEditBean {

    private String title;
    private String mainPhoto;
    /**
     * The two amount fields are strings while the two reward fields are doubles. Amounts are
     * passed through as the given text. Rewards read 0.0, not null, when never set.
     */
    private String enterAmount;
    private double enterReward;
    private String amount;
    private double crmReward;
    private String contactor;
    private String mobile;
    private String entAddress;
    private String address;
    private String portrait;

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
