/*
 * Collects the fields of one activity to be created, each stored by a setter and returned
 * unchanged by its getter. There are no checks, so required fields and a sensible time range must
 * be ensured before the bean is used.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

/**
 * Request body for a new top-up activity. begin_time and end_time keep the server's snake_case
 * names.
 */
public class MemberActAddBean {

    private String title;
    /**
     * charge, giftCharge and giftIntegral are ints, so they hold whole numbers only, and unset
     * ones read 0.
     */
    private int charge;
    private int giftCharge;
    private int giftIntegral;
    /**
     * Kept as strings with no format or order check, so nothing here stops end_time from being
     * earlier than begin_time.
     */
    private String begin_time;
    private String end_time;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getGiftCharge() {
        return giftCharge;
    }

    public void setGiftCharge(int giftCharge) {
        this.giftCharge = giftCharge;
    }

    public int getGiftIntegral() {
        return giftIntegral;
    }

    public void setGiftIntegral(int giftIntegral) {
        this.giftIntegral = giftIntegral;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
