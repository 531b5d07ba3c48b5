/*
 * Holds one RowsBean that can travel in an Intent or Bundle, while FissionBean itself is not
 * Parcelable. RowsBean and its nested DetailVoListBean each pair writeToParcel with a protected
 * Parcel constructor that reads the same fields in the same order, plus a CREATOR that calls that
 * constructor. RowsBean writes its ten ints, then the detail list through writeTypedList, and
 * reading it back runs DetailVoListBean.CREATOR for every element, so each class's write order
 * must stay in step with its own constructor.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.fission;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class FissionBean {

    /**
     * Only this inner object can be parceled, so pass rows rather than the FissionBean when
     * parceling.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Parcelable by hand: every field added here must be written in writeToParcel and read in the
     * constructor at the same position.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private int status;
        private int sendTime;
        private int validityTime;
        /**
         * The three all counters and the three today counters are independent ints; nothing here
         * checks that a today value is at most its all value.
         */
        private int allViewCount;
        private int allSendCount;
        private int allUsedCount;
        private int todayViewCount;
        private int todaySendCount;
        private int todayUsedCount;
        /**
         * Null until set; a null list survives parceling as null, since writeTypedList writes a
         * count of -1 and createTypedArrayList returns null for it.
         */
        private List<DetailVoListBean> detailVoList;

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

        public int getSendTime() {
            return sendTime;
        }

        public void setSendTime(int sendTime) {
            this.sendTime = sendTime;
        }

        public int getValidityTime() {
            return validityTime;
        }

        public void setValidityTime(int validityTime) {
            this.validityTime = validityTime;
        }

        public int getAllViewCount() {
            return allViewCount;
        }

        public void setAllViewCount(int allViewCount) {
            this.allViewCount = allViewCount;
        }

        public int getAllSendCount() {
            return allSendCount;
        }

        public void setAllSendCount(int allSendCount) {
            this.allSendCount = allSendCount;
        }

        public int getAllUsedCount() {
            return allUsedCount;
        }

        public void setAllUsedCount(int allUsedCount) {
            this.allUsedCount = allUsedCount;
        }

        public int getTodayViewCount() {
            return todayViewCount;
        }

        public void setTodayViewCount(int todayViewCount) {
            this.todayViewCount = todayViewCount;
        }

        public int getTodaySendCount() {
            return todaySendCount;
        }

        public void setTodaySendCount(int todaySendCount) {
            this.todaySendCount = todaySendCount;
        }

        public int getTodayUsedCount() {
            return todayUsedCount;
        }

        public void setTodayUsedCount(int todayUsedCount) {
            this.todayUsedCount = todayUsedCount;
        }

        public List<DetailVoListBean> getDetailVoList() {
            return detailVoList;
        }

        public void setDetailVoList(List<DetailVoListBean> detailVoList) {
            this.detailVoList = detailVoList;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, status, sendTime, validityTime, the three all counts, the
            // three today counts, then the list; the constructor must read in exactly this order,
            // since a Parcel stores values without names.
            dest.writeInt(this.id);
            dest.writeInt(this.status);
            dest.writeInt(this.sendTime);
            dest.writeInt(this.validityTime);
            dest.writeInt(this.allViewCount);
            dest.writeInt(this.allSendCount);
            dest.writeInt(this.allUsedCount);
            dest.writeInt(this.todayViewCount);
            dest.writeInt(this.todaySendCount);
            dest.writeInt(this.todayUsedCount);
            // Writes the element count and then each element through
            // DetailVoListBean.writeToParcel.
            dest.writeTypedList(this.detailVoList);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-arg one; a
         * row built this way has all counts at 0 and a null list.
         */
        public RowsBean() {
        }

        /**
         * Mirrors writeToParcel: swapping two reads, say status before id, would put the status
         * value into id with no error.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.status = in.readInt();
            this.sendTime = in.readInt();
            this.validityTime = in.readInt();
            this.allViewCount = in.readInt();
            this.allSendCount = in.readInt();
            this.allUsedCount = in.readInt();
            this.todayViewCount = in.readInt();
            this.todaySendCount = in.readInt();
            this.todayUsedCount = in.readInt();
            // createTypedArrayList rebuilds each element with DetailVoListBean.CREATOR, so that
            // class's write and read orders decide what comes back here.
            this.detailVoList = in.createTypedArrayList(DetailVoListBean.CREATOR);
        }

        /**
         * The Parcelable contract requires a public static field named CREATOR; Android looks it
         * up by that name when unparceling a RowsBean.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                // Returns an array of the given size with every slot null.
                return new RowsBean[size];
            }
        };

        /**
         * Thirteen fields of mixed types; writeToParcel and the constructor must agree on both the
         * order and the type of each one.
         */
        public static class DetailVoListBean implements Parcelable {

            private int id;
            private int priority;
            private int activity;
            private int allSku;
            private double cash;
            /**
             * Stored in the parcel as one byte, since this class writes it with writeByte.
             */
            private boolean defaultLevel;
            private double discount;
            private String level;
            private String memo;
            private double orderAmount;
            private int qty;
            private double reduction;
            private int applyUser;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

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

            public double getCash() {
                return cash;
            }

            public void setCash(double cash) {
                this.cash = cash;
            }

            public boolean isDefaultLevel() {
                return defaultLevel;
            }

            public void setDefaultLevel(boolean defaultLevel) {
                this.defaultLevel = defaultLevel;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public double getOrderAmount() {
                return orderAmount;
            }

            public void setOrderAmount(double orderAmount) {
                this.orderAmount = orderAmount;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public double getReduction() {
                return reduction;
            }

            public void setReduction(double reduction) {
                this.reduction = reduction;
            }

            public int getApplyUser() {
                return applyUser;
            }

            public void setApplyUser(int applyUser) {
                this.applyUser = applyUser;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order and type: int id, priority, activity and allSku, double cash, byte
                // defaultLevel, double discount, String level and memo, double orderAmount, int
                // qty, double reduction, int applyUser.
                dest.writeInt(this.id);
                dest.writeInt(this.priority);
                dest.writeInt(this.activity);
                dest.writeInt(this.allSku);
                dest.writeDouble(this.cash);
                // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
                dest.writeByte(this.defaultLevel ? (byte) 1 : (byte) 0);
                dest.writeDouble(this.discount);
                // writeString accepts null and readString gives null back, so an unset level or
                // memo stays null.
                dest.writeString(this.level);
                dest.writeString(this.memo);
                dest.writeDouble(this.orderAmount);
                dest.writeInt(this.qty);
                dest.writeDouble(this.reduction);
                dest.writeInt(this.applyUser);
            }

            public DetailVoListBean() {
            }

            /**
             * Reads in the write order with matching types; reading cash with readInt instead of
             * readDouble would misalign every later field.
             */
            protected DetailVoListBean(Parcel in) {
                this.id = in.readInt();
                this.priority = in.readInt();
                this.activity = in.readInt();
                this.allSku = in.readInt();
                this.cash = in.readDouble();
                // 1 becomes true and 0 becomes false, matching the byte written above.
                this.defaultLevel = in.readByte() != 0;
                this.discount = in.readDouble();
                this.level = in.readString();
                this.memo = in.readString();
                this.orderAmount = in.readDouble();
                this.qty = in.readInt();
                this.reduction = in.readDouble();
                this.applyUser = in.readInt();
            }

            /**
             * Used by createTypedArrayList in RowsBean to rebuild each list element.
             */
            public static final Creator<DetailVoListBean> CREATOR = new Creator<DetailVoListBean>() {
                @Override
                public DetailVoListBean createFromParcel(Parcel source) {
                    return new DetailVoListBean(source);
                }

                @Override
                public DetailVoListBean[] newArray(int size) {
                    return new DetailVoListBean[size];
                }
            };
        }
    }
}
