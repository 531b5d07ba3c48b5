/*
 * Gathers values for adding an order: a rule id, a crm id and name, a four-part address, a photo,
 * a unit price, a quantity and an amount. Every accessor reads or writes one field with no checks.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

public class OrderAddBean {

    /**
     * Both ids are primitive ints, so an unset id reads as 0, not null.
     */
    private int ruleId;
    private int crmId;
    private String crmName;
    private String crmProvince;
    private String crmCity;
    private String crmDistrict;
    private String crmAddress;
    private String photo;
    /**
     * price, qty and amount are stored independently and nothing here multiplies them. With price
     * 2.5 and qty 4, amount reads 10.0 only after setAmount(10.0) is called, and changing qty
     * later leaves amount unchanged.
     */
    private double price;
    private int qty;
    private double amount;

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getCrmId() {
        return crmId;
    }

    public void setCrmId(int crmId) {
        this.crmId = crmId;
    }

    public String getCrmName() {
        return crmName;
    }

    public void setCrmName(String crmName) {
        this.crmName = crmName;
    }

    public String getCrmProvince() {
        return crmProvince;
    }

    public void setCrmProvince(String crmProvince) {
        this.crmProvince = crmProvince;
    }

    public String getCrmCity() {
        return crmCity;
    }

    public void setCrmCity(String crmCity) {
        this.crmCity = crmCity;
    }

    public String getCrmDistrict() {
        return crmDistrict;
    }

    public void setCrmDistrict(String crmDistrict) {
        this.crmDistrict = crmDistrict;
    }

    public String getCrmAddress() {
        return crmAddress;
    }

    public void setCrmAddress(String crmAddress) {
        this.crmAddress = crmAddress;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
