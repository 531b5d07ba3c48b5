/*
 * Collects five text values, namely name, main photo, begin time, end time and remark, through
 * plain setters for later reading, with no validation.
 */
package ink.aizs.apps.zsy.person.data.bean.home.pptg;

public class PptgAddBean {

    private String name;
    private String mainPhoto;
    /**
     * Begin and end times stay raw strings, so no parsing or ordering check happens here, and an
     * end time earlier than the begin time is stored as given.
     */
    private String beginTime;
    private String endTime;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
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
