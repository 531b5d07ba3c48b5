/*
 * Holds the fields of one SMS push request and implements Android's Parcelable so it can travel
 * between components through a Parcel. writeToParcel writes the sixteen fields in a fixed order,
 * and the Parcel constructor reads them back in exactly that order. CREATOR hands that constructor
 * to the framework. The plain accessors in between set and read the fields, and none of them
 * validates input.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsAddBean implements Parcelable {
    private int couponId;
    /**
     * crmCount is an int set by the caller; nothing here recomputes it from mobile or any other
     * field.
     */
    private int crmCount;
    private int cyclePushMonth;
    private String cyclePushMonthTime;
    /**
     * The cycle schedule is spread over several ints and strings (month, week, type, start, end),
     * and the bean does not check which of them are filled for a given cyclePushType.
     */
    private String cyclePushTime;
    private String cyclePushTimeEnd;
    private String cyclePushTimeStart;
    private int cyclePushType;
    private int cyclePushWeek;
    private String cyclePushWeekTime;
    private String mobile;
    private int pushTimeType;
    private String pushTitle;
    private int pushType;
    private String smsContent;
    private String timedPush;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getCrmCount() {
        return crmCount;
    }

    public void setCrmCount(int crmCount) {
        this.crmCount = crmCount;
    }

    public int getCyclePushMonth() {
        return cyclePushMonth;
    }

    public void setCyclePushMonth(int cyclePushMonth) {
        this.cyclePushMonth = cyclePushMonth;
    }

    public String getCyclePushMonthTime() {
        return cyclePushMonthTime;
    }

    public void setCyclePushMonthTime(String cyclePushMonthTime) {
        this.cyclePushMonthTime = cyclePushMonthTime;
    }

    public String getCyclePushTime() {
        return cyclePushTime;
    }

    public void setCyclePushTime(String cyclePushTime) {
        this.cyclePushTime = cyclePushTime;
    }

    public String getCyclePushTimeEnd() {
        return cyclePushTimeEnd;
    }

    public void setCyclePushTimeEnd(String cyclePushTimeEnd) {
        this.cyclePushTimeEnd = cyclePushTimeEnd;
    }

    public String getCyclePushTimeStart() {
        return cyclePushTimeStart;
    }

    public void setCyclePushTimeStart(String cyclePushTimeStart) {
        this.cyclePushTimeStart = cyclePushTimeStart;
    }

    public int getCyclePushType() {
        return cyclePushType;
    }

    public void setCyclePushType(int cyclePushType) {
        this.cyclePushType = cyclePushType;
    }

    public int getCyclePushWeek() {
        return cyclePushWeek;
    }

    public void setCyclePushWeek(int cyclePushWeek) {
        this.cyclePushWeek = cyclePushWeek;
    }

    public String getCyclePushWeekTime() {
        return cyclePushWeekTime;
    }

    public void setCyclePushWeekTime(String cyclePushWeekTime) {
        this.cyclePushWeekTime = cyclePushWeekTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPushTimeType() {
        return pushTimeType;
    }

    public void setPushTimeType(int pushTimeType) {
        this.pushTimeType = pushTimeType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getTimedPush() {
        return timedPush;
    }

    public void setTimedPush(String timedPush) {
        this.timedPush = timedPush;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, so the constructor below must read the same types in the
        // same sequence. Writing crmCount before couponId without changing the reader would
        // silently swap their values. Inserting a string among the ints would shift every later
        // read.
        dest.writeInt(this.couponId);
        dest.writeInt(this.crmCount);
        dest.writeInt(this.cyclePushMonth);
        dest.writeString(this.cyclePushMonthTime);
        dest.writeString(this.cyclePushTime);
        dest.writeString(this.cyclePushTimeEnd);
        dest.writeString(this.cyclePushTimeStart);
        dest.writeInt(this.cyclePushType);
        dest.writeInt(this.cyclePushWeek);
        dest.writeString(this.cyclePushWeekTime);
        // writeString accepts null and the matching readString returns null, so unset strings
        // survive the round trip.
        dest.writeString(this.mobile);
        dest.writeInt(this.pushTimeType);
        dest.writeString(this.pushTitle);
        dest.writeInt(this.pushType);
        dest.writeString(this.smsContent);
        dest.writeString(this.timedPush);
    }

    /**
     * This no-argument constructor is for normal creation; every int starts at 0 and every String
     * at null.
     */
    public SmsAddBean() {
    }

    /**
     * This constructor is protected, so only this package and subclasses call it directly, and
     * other code goes through CREATOR. Each read mirrors one write in writeToParcel.
     */
    protected SmsAddBean(Parcel in) {
        this.couponId = in.readInt();
        this.crmCount = in.readInt();
        this.cyclePushMonth = in.readInt();
        this.cyclePushMonthTime = in.readString();
        this.cyclePushTime = in.readString();
        this.cyclePushTimeEnd = in.readString();
        this.cyclePushTimeStart = in.readString();
        this.cyclePushType = in.readInt();
        this.cyclePushWeek = in.readInt();
        this.cyclePushWeekTime = in.readString();
        this.mobile = in.readString();
        this.pushTimeType = in.readInt();
        this.pushTitle = in.readString();
        this.pushType = in.readInt();
        this.smsContent = in.readString();
        this.timedPush = in.readString();
    }

    /**
     * The framework finds this field by name when unparcelling. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<SmsAddBean> CREATOR = new Creator<SmsAddBean>() {
        @Override
        public SmsAddBean createFromParcel(Parcel source) {
            return new SmsAddBean(source);
        }

        @Override
        public SmsAddBean[] newArray(int size) {
            return new SmsAddBean[size];
        }
    };
}
