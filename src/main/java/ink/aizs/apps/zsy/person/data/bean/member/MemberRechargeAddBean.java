/*
 * Holds the fields of a member top-up request: the payment type, the member's crm fields, the
 * amount and, when an activity applies, its id, name and gift values. Every field is read and
 * written only through a plain getter and setter with no checks, so a caller fills it field by
 * field before it is sent.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.math.BigDecimal;

/**
 * Request body for a member top-up. The act fields stay unset when no activity is chosen.
 */
public class MemberRechargeAddBean {

    private String payType;
    private String crmName;
    private int crmId;
    private String crmCode;
    private String crmLevel;
    private String crmPic;
    /**
     * BigDecimal keeps the top-up sum exact, so a value such as 0.10 is not rounded to a binary
     * fraction. It stays null until setAmount is called.
     */
    private BigDecimal amount;
    /**
     * When left unset, actId is 0 and actName is null, which is what a request without an activity
     * carries.
     */
    private int actId;
    private String actName;
    private int giftAmount;
    private int giftIntegral;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCrmName() {
        return crmName;
    }

    public void setCrmName(String crmName) {
        this.crmName = crmName;
    }

    public int getCrmId() {
        return crmId;
    }

    public void setCrmId(int crmId) {
        this.crmId = crmId;
    }

    public String getCrmCode() {
        return crmCode;
    }

    public void setCrmCode(String crmCode) {
        this.crmCode = crmCode;
    }

    public String getCrmLevel() {
        return crmLevel;
    }

    public void setCrmLevel(String crmLevel) {
        this.crmLevel = crmLevel;
    }

    public String getCrmPic() {
        return crmPic;
    }

    public void setCrmPic(String crmPic) {
        this.crmPic = crmPic;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public int getGiftIntegral() {
        return giftIntegral;
    }

    public void setGiftIntegral(int giftIntegral) {
        this.giftIntegral = giftIntegral;
    }
}
