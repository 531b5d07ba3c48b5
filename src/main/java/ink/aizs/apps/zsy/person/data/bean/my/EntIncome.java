/*
 * Each account flow entry carries an id, creator, creation time, amount, totalAmount, typeDesc and
 * remark. Only the nested RowsBean is Parcelable: writeToParcel writes its seven fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so a single row can be rebuilt from a Parcel.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of account flow entries: total counts all entries, rows holds this page.
 */
public class EntIncome {

    private int total;
    /**
     * The outer page is not Parcelable, so only single rows can be put into a Parcel, not the page
     * with its total.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One entry. Parcelable so a row can be handed to the bill detail screen.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private String creator;
        private long createTime;
        private double amount;
        private double totalAmount;
        private String typeDesc;
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * 0 means a row holds no file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the order id, creator, createTime, amount, totalAmount, typeDesc,
         * remark. A null string is written as null and reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.creator);
            dest.writeLong(this.createTime);
            dest.writeDouble(this.amount);
            dest.writeDouble(this.totalAmount);
            dest.writeString(this.typeDesc);
            dest.writeString(this.remark);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
         * is written out for code that builds rows with new RowsBean().
         */
        public RowsBean() {
        }

        /**
         * Reads must follow exactly the order writeToParcel writes. A new field has to be added at
         * the same position in both methods, or every later value is misread.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.creator = in.readString();
            this.createTime = in.readLong();
            this.amount = in.readDouble();
            this.totalAmount = in.readDouble();
            this.typeDesc = in.readString();
            this.remark = in.readString();
        }

        /**
         * createFromParcel delegates to the Parcel constructor, and newArray returns an array of
         * the requested size filled with null.
         */
        public static final Parcelable.Creator<RowsBean> CREATOR = new Parcelable.Creator<RowsBean>() {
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
