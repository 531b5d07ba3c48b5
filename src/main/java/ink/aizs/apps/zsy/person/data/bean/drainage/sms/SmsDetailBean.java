/*
 * Models a response holding an integer status and a single RowsBean, not a list, whose fields
 * describe one SMS push record together with send counters. Reading goes top-down: check getRows()
 * for null, then read its fields. Many row fields share names and types with SmsAddBean, but
 * copying them across is manual. Such a copy leaves SmsAddBean's cyclePushMonthTime,
 * cyclePushTime, cyclePushWeekTime and pushTitle unset, because RowsBean has no such fields.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

public class SmsDetailBean {
    /**
     * The outer status is separate from RowsBean.status; setting one does not change the other.
     */
    private int status;
    /**
     * This field is null until setRows is called, so getRows().getId() on an unfilled bean throws
     * NullPointerException.
     */
    private RowsBean rows;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * This is a static nested class, so it can be built without an outer SmsDetailBean. Unset ints
     * read as 0 and unset Strings as null.
     */
    public static class RowsBean {
        private int invalidNumber;
        private String mobile;
        private int pushType;
        private int couponId;
        /**
         * hasMobile and hasMail are ints rather than booleans, so any int value can be stored, not
         * just two states.
         */
        private int hasMobile;
        private String creator;
        private int pushTimeType;
        /**
         * id, storeId and ownerId are Strings while creatorId and couponId are ints, so matching
         * ids across these fields needs a conversion.
         */
        private String id;
        private String smsContent;
        private int status;
        private int creatorId;
        private int cyclePushMonth;
        private int refuseCount;
        private int hasMail;
        /**
         * createTime is a long, so values above the int limit of 2147483647 fit, such as a count
         * of milliseconds since 1970.
         */
        private long createTime;
        private int billing;
        private int cyclePushType;
        private int cyclePushWeek;
        private String timedPush;
        private String storeId;
        private int crmCount;
        /**
         * sendSuc, sendFail, invalidNumber and refuseCount are separate counters. Nothing here
         * adds them up or checks them against crmCount, so a reader who wants a total sums them
         * itself, for example 80 + 15 + 5 = 100.
         */
        private int sendSuc;
        /**
         * cyclePushTimeStart and cyclePushTimeEnd are strings, and no ordering between them is
         * checked.
         */
        private String cyclePushTimeEnd;
        private int sendFail;
        private String ownerId;
        private String cyclePushTimeStart;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCyclePushTimeStart() {
            return cyclePushTimeStart;
        }

        public void setCyclePushTimeStart(String cyclePushTimeStart) {
            this.cyclePushTimeStart = cyclePushTimeStart;
        }

        public String getCyclePushTimeEnd() {
            return cyclePushTimeEnd;
        }

        public void setCyclePushTimeEnd(String cyclePushTimeEnd) {
            this.cyclePushTimeEnd = cyclePushTimeEnd;
        }

        public String getTimedPush() {
            return timedPush;
        }

        public void setTimedPush(String timedPush) {
            this.timedPush = timedPush;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getSendSuc() {
            return sendSuc;
        }

        public void setSendSuc(int sendSuc) {
            this.sendSuc = sendSuc;
        }

        public int getSendFail() {
            return sendFail;
        }

        public void setSendFail(int sendFail) {
            this.sendFail = sendFail;
        }

        public int getInvalidNumber() {
            return invalidNumber;
        }

        public void setInvalidNumber(int invalidNumber) {
            this.invalidNumber = invalidNumber;
        }

        public int getBilling() {
            return billing;
        }

        public void setBilling(int billing) {
            this.billing = billing;
        }

        public int getRefuseCount() {
            return refuseCount;
        }

        public void setRefuseCount(int refuseCount) {
            this.refuseCount = refuseCount;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getHasMobile() {
            return hasMobile;
        }

        public void setHasMobile(int hasMobile) {
            this.hasMobile = hasMobile;
        }

        public int getHasMail() {
            return hasMail;
        }

        public void setHasMail(int hasMail) {
            this.hasMail = hasMail;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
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

        public int getPushTimeType() {
            return pushTimeType;
        }

        public void setPushTimeType(int pushTimeType) {
            this.pushTimeType = pushTimeType;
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

        public int getCyclePushMonth() {
            return cyclePushMonth;
        }

        public void setCyclePushMonth(int cyclePushMonth) {
            this.cyclePushMonth = cyclePushMonth;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
