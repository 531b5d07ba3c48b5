/*
 * Wraps a single RowsBean record, not a list, that carries an item's identity, stock, prices,
 * details, end time, and view, order and sales counters. RowsBean implements Android's Parcelable,
 * so the record can be flattened into a Parcel and rebuilt. writeToParcel writes the eighteen
 * fields in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * hands that constructor to the framework. The outer class does not implement Parcelable, so only
 * the inner record can travel this way.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sec;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketSecKillBean {

    /**
     * A single object rather than a list, and null until setRows is called, so callers must check
     * it before reading any field through getRows().
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Can be built two ways: through the public no-argument constructor plus setters, or from a
     * Parcel through the protected constructor, which CREATOR calls.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private int status;
        private String skuName;
        private String skuCode;
        private String mainPhoto;
        private int qty;
        /**
         * Prices are doubles here, whereas MarketSecKillAddBean keeps them as strings. Copying
         * between the two therefore needs parsing one way and formatting the other way.
         */
        private double oldPrice;
        private double price;
        private String details;
        private String endTime;
        private int crmNum;
        private double groupPrice;
        /**
         * The today counters and the running counters are separate fields. Nothing in this class
         * derives one from the other or checks that today's value is not larger.
         */
        private int todayViewCount;
        private int todayOrderCount;
        private int todaySalesCount;
        private int viewCount;
        private int orderCount;
        private int salesCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getCrmNum() {
            return crmNum;
        }

        public void setCrmNum(int crmNum) {
            this.crmNum = crmNum;
        }

        public double getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(double groupPrice) {
            this.groupPrice = groupPrice;
        }

        public int getTodayViewCount() {
            return todayViewCount;
        }

        public void setTodayViewCount(int todayViewCount) {
            this.todayViewCount = todayViewCount;
        }

        public int getTodayOrderCount() {
            return todayOrderCount;
        }

        public void setTodayOrderCount(int todayOrderCount) {
            this.todayOrderCount = todayOrderCount;
        }

        public int getTodaySalesCount() {
            return todaySalesCount;
        }

        public void setTodaySalesCount(int todaySalesCount) {
            this.todaySalesCount = todaySalesCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        /**
         * Returns 0, meaning the parcel holds no file descriptors or other special objects. That
         * is true because every field written is a primitive or a String.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.status);
            // writeString accepts null and readString gives null back, so unset string fields
            // survive the round trip as null.
            dest.writeString(this.skuName);
            dest.writeString(this.skuCode);
            dest.writeString(this.mainPhoto);
            dest.writeInt(this.qty);
            dest.writeDouble(this.oldPrice);
            dest.writeDouble(this.price);
            dest.writeString(this.details);
            dest.writeString(this.endTime);
            dest.writeInt(this.crmNum);
            dest.writeDouble(this.groupPrice);
            dest.writeInt(this.todayViewCount);
            dest.writeInt(this.todayOrderCount);
            dest.writeInt(this.todaySalesCount);
            dest.writeInt(this.viewCount);
            dest.writeInt(this.orderCount);
            dest.writeInt(this.salesCount);
        }

        /**
         * Must be declared explicitly, because declaring the Parcel constructor removes Java's
         * implicit default constructor.
         */
        public RowsBean() {
        }

        /**
         * Reads the fields in exactly the sequence writeToParcel wrote them. Any change to one
         * method must be mirrored here.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.status = in.readInt();
            this.skuName = in.readString();
            this.skuCode = in.readString();
            this.mainPhoto = in.readString();
            this.qty = in.readInt();
            this.oldPrice = in.readDouble();
            this.price = in.readDouble();
            this.details = in.readString();
            this.endTime = in.readString();
            this.crmNum = in.readInt();
            this.groupPrice = in.readDouble();
            this.todayViewCount = in.readInt();
            this.todayOrderCount = in.readInt();
            this.todaySalesCount = in.readInt();
            this.viewCount = in.readInt();
            this.orderCount = in.readInt();
            this.salesCount = in.readInt();
        }

        /**
         * Parcelable requires this public static CREATOR field. createFromParcel delegates to the
         * Parcel constructor, and newArray only allocates an array of the given size filled with
         * nulls.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };
    }
}
