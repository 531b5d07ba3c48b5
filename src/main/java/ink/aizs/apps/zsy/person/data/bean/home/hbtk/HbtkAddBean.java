/*
 * Mutable holder for the values of a new hbtk record: a name, a double amount, an int count, a
 * wishing text, begin and end times as strings, and a remark. Each setter stores its argument
 * unchanged and each getter returns it. Nothing checks ranges or formats, so an unset amount or
 * count reads 0 and an unset string reads null.
 */
package ink.aizs.apps.zsy.person.data.bean.home.hbtk;

public class HbtkAddBean {

    private String actName;
    private double totalAmount;
    private int totalNum;
    private String wishing;
    /**
     * Begin and end times are plain strings. No parsing or ordering check happens here, so an end
     * before the begin is stored as given.
     */
    private String beginTime;
    private String endTime;
    private String remark;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getWishing() {
        return wishing;
    }

    public void setWishing(String wishing) {
        this.wishing = wishing;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
