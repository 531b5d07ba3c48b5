/*
 * Holds the fields of one scene record as plain mutable data: counts, coupon and discount values,
 * SKU and store details, message text and seven boolean flags. Every getter returns its field and
 * every setter overwrites it, with no validation or derived values. A new instance starts with all
 * ints at 0, the double at 0.0, the booleans false and the Strings null.
 */
package ink.aizs.apps.zsy.person.data.bean.member.scene;

/**
 * Only the implicit no-argument constructor exists, and it sets nothing. The class defines no
 * equals or hashCode, so instances are compared by identity.
 */
public class SceneAddBean {

        private int activity;
        private int allSku;
        private int couponType;
        /**
         * createTime and modifyTime are plain Strings, so no date parsing or format checking
         * happens here; OpenBillGroupBean's rows store their createTime as a long instead.
         */
        private String createTime;
        private String creator;
        private int creatorId;
        private int crmCount;
        /**
         * No range check is made, so zero or negative values are stored as given.
         */
        private int daysIndate;
        /**
         * discount is a double while orderAmount is an int. A fractional amount cannot be kept in
         * orderAmount: casting 99.9 to int gives 99, because the fraction is truncated, not
         * rounded.
         */
        private double discount;
        /**
         * lastCrmCount, lastSendCount, crmCount and totalSendCount are independent ints. None of
         * them is accumulated from another inside this class.
         */
        private int lastCrmCount;
        private int lastSendCount;
        private String mainPhoto;
        private String modifier;
        private String modifyTime;
        private int orderAmount;
        private String ownerId;
        private int qty;
        private String remark;
        private String skuCode;
        /**
         * Holds every SKU id in one String rather than a list. This class does not split, trim or
         * validate it, and it is null until set.
         */
        private String skuIds;
        private String skuName;
        private String smsContent;
        private String storeAddress;
        private int storeId;
        private String storeName;
        private String storePhoto;
        private String title;
        private int totalSendCount;
        private int type;
        /**
         * No check keeps usedQty at or below qty; for example, qty 10 with usedQty 12 is stored as
         * is.
         */
        private int usedQty;
        /**
         * The seven flags are separate booleans that start false; setting one has no effect on the
         * others.
         */
        private boolean userDef01;
        private boolean userDef02;
        private boolean userDef03;
        private boolean userDef04;
        private boolean userDef05;
        private boolean userDef06;
        private boolean userDef07;

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public int getAllSku() {
            return allSku;
        }

        public void setAllSku(int allSku) {
            this.allSku = allSku;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Stores the text exactly as passed, including null or an empty String.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getDaysIndate() {
            return daysIndate;
        }

        public void setDaysIndate(int daysIndate) {
            this.daysIndate = daysIndate;
        }

        public double getDiscount() {
            return discount;
        }

        /**
         * Accepts any double, including negative values or values above 1; the range is not
         * enforced here.
         */
        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getLastCrmCount() {
            return lastCrmCount;
        }

        public void setLastCrmCount(int lastCrmCount) {
            this.lastCrmCount = lastCrmCount;
        }

        public int getLastSendCount() {
            return lastSendCount;
        }

        public void setLastSendCount(int lastSendCount) {
            this.lastSendCount = lastSendCount;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getModifier() {
            return modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getSkuIds() {
            return skuIds;
        }

        /**
         * Replaces the whole id String; there is no method to add or remove a single id.
         */
        public void setSkuIds(String skuIds) {
            this.skuIds = skuIds;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSmsContent() {
            return smsContent;
        }

        public void setSmsContent(String smsContent) {
            this.smsContent = smsContent;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public void setStoreAddress(String storeAddress) {
            this.storeAddress = storeAddress;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStorePhoto() {
            return storePhoto;
        }

        public void setStorePhoto(String storePhoto) {
            this.storePhoto = storePhoto;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalSendCount() {
            return totalSendCount;
        }

        public void setTotalSendCount(int totalSendCount) {
            this.totalSendCount = totalSendCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns 0 until set, and is never recomputed from qty or from any other field.
         */
        public int getUsedQty() {
            return usedQty;
        }

        public void setUsedQty(int usedQty) {
            this.usedQty = usedQty;
        }

        /**
         * Uses the is prefix, so the property name is userDef01; the same pattern holds for
         * userDef02 through userDef07.
         */
        public boolean isUserDef01() {
            return userDef01;
        }

        public void setUserDef01(boolean userDef01) {
            this.userDef01 = userDef01;
        }

        public boolean isUserDef02() {
            return userDef02;
        }

        public void setUserDef02(boolean userDef02) {
            this.userDef02 = userDef02;
        }

        public boolean isUserDef03() {
            return userDef03;
        }

        public void setUserDef03(boolean userDef03) {
            this.userDef03 = userDef03;
        }

        public boolean isUserDef04() {
            return userDef04;
        }

        public void setUserDef04(boolean userDef04) {
            this.userDef04 = userDef04;
        }

        public boolean isUserDef05() {
            return userDef05;
        }

        public void setUserDef05(boolean userDef05) {
            this.userDef05 = userDef05;
        }

        public boolean isUserDef06() {
            return userDef06;
        }

        public void setUserDef06(boolean userDef06) {
            this.userDef06 = userDef06;
        }

        public boolean isUserDef07() {
            return userDef07;
        }

        public void setUserDef07(boolean userDef07) {
            this.userDef07 = userDef07;
        }
    }
