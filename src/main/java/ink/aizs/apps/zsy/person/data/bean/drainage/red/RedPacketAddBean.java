/*
 * Carries the values for a new red-packet activity as a mutable bean. It holds the same fields as
 * RedBean.RowsBean except id, and it is not Parcelable.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.red;

public class RedPacketAddBean {

    private String actName;
    /**
     * totalAmount and totalNum are stored independently, and neither setter checks for zero or
     * negative values.
     */
    private double totalAmount;
    private int totalNum;
    private String wishing;
    /**
     * beginTime and endTime stay raw Strings with no format check, and each is null until set.
     */
    private String beginTime;
    private String endTime;
    /**
     * status is an int that starts at 0. Nothing in this class assigns it a meaning.
     */
    private int status;
    private String remark;
    private String type;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
