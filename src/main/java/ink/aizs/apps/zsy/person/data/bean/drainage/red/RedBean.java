/*
 * Holds a single red-packet activity row. The row class implements Parcelable, so it can be
 * written to an Android Parcel and rebuilt from it. Its ten fields cover an id, status, name,
 * total amount and count, begin and end times, wishing, remark and type.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.red;

import android.os.Parcel;
import android.os.Parcelable;

public class RedBean {

    /**
     * rows is null until set. Only the inner row is Parcelable, not this wrapper.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * writeToParcel and the Parcel constructor must handle the ten fields in the same order and
     * with the same types.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private int status;
        private String actName;
        /**
         * totalAmount is a double and totalNum an int. No per-packet value is derived from them
         * here, and a totalNum of 0 is stored without complaint.
         */
        private double totalAmount;
        private int totalNum;
        /**
         * beginTime and endTime are Strings that are never parsed or compared in this class.
         */
        private String beginTime;
        private String endTime;
        private String wishing;
        private String remark;
        private String type;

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

        public String getWishing() {
            return wishing;
        }

        public void setWishing(String wishing) {
            this.wishing = wishing;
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

        /**
         * Returning 0 reports that the parcelled form holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order, with a double (totalAmount) between ints. The
         * flags argument is ignored. A change here that shifts the type sequence would make later
         * reads consume the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.status);
            dest.writeString(this.actName);
            dest.writeDouble(this.totalAmount);
            dest.writeInt(this.totalNum);
            dest.writeString(this.beginTime);
            dest.writeString(this.endTime);
            dest.writeString(this.wishing);
            dest.writeString(this.remark);
            dest.writeString(this.type);
        }

        /**
         * Needed as a public default constructor because the Parcel constructor suppresses the
         * implicit one.
         */
        public RowsBean() {
        }

        /**
         * Mirrors the write order exactly. For example, reading totalNum before totalAmount would
         * take the double's bytes as an int and shift every later field.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.status = in.readInt();
            this.actName = in.readString();
            this.totalAmount = in.readDouble();
            this.totalNum = in.readInt();
            this.beginTime = in.readString();
            this.endTime = in.readString();
            this.wishing = in.readString();
            this.remark = in.readString();
            this.type = in.readString();
        }

        /**
         * Required by Android's Parcelable contract under the name CREATOR. newArray returns an
         * array of the given size holding only nulls.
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
