/*
 * Wraps a single stock transfer whose row carries the full record: identity and status, source and
 * target warehouses with ids and address parts, signer and phone, remark, totals, and a list of
 * item lines. The row and its lines both implement Parcelable, so a row can be put into an Intent
 * or Bundle and rebuilt on the other side. Each class writes its fields in a fixed order in
 * writeToParcel and its Parcel constructor reads them back in that order; the row hands its list
 * to the line class's own write and CREATOR. The outer wrapper is not Parcelable.
 */
package ink.aizs.apps.zsy.person.data.bean.work.spdb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One stock transfer; rows is a single object, also sent back as the update body.
 */
public class SpdbDetailBean {

    /**
     * Null until setRows runs; since the wrapper is not Parcelable, it is getRows() that gets
     * passed between components, not the wrapper.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Parcelable so the transfer can be handed to the item picker.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private String recordNo;
        private long createTime;
        private int status;
        private String transferType;
        private String initiator;
        private int fromWarehouseId;
        private String fromWarehouseName;
        private String fromProvince;
        private String fromCity;
        private String fromDistrict;
        private String fromAddress;
        /**
         * toWarehouseId sits beside toWarehouseName and the address parts; setting the id alone
         * does not refresh the name or the address.
         */
        private int toWarehouseId;
        private String toWarehouseName;
        private String signer;
        private String toTel;
        private String toProvince;
        private String toCity;
        private String toDistrict;
        private String toAddress;
        private String remark;
        /**
         * totalAmount and totalQty are stored values, not computed from detailList; after lines
         * are edited both must be set again or they go stale, e.g. raising a line's qty from 2 to
         * 5 leaves totalQty unchanged.
         */
        private double totalAmount;
        private int totalQty;
        /**
         * May be null; the parcel code keeps null apart from an empty list, since writeTypedList
         * writes a -1 length for null and createTypedArrayList turns that back into null.
         */
        private List<DetailListBean> detailList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTransferType() {
            return transferType;
        }

        public void setTransferType(String transferType) {
            this.transferType = transferType;
        }

        public String getInitiator() {
            return initiator;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public int getFromWarehouseId() {
            return fromWarehouseId;
        }

        public void setFromWarehouseId(int fromWarehouseId) {
            this.fromWarehouseId = fromWarehouseId;
        }

        public String getFromWarehouseName() {
            return fromWarehouseName;
        }

        public void setFromWarehouseName(String fromWarehouseName) {
            this.fromWarehouseName = fromWarehouseName;
        }

        public String getFromProvince() {
            return fromProvince;
        }

        public void setFromProvince(String fromProvince) {
            this.fromProvince = fromProvince;
        }

        public String getFromCity() {
            return fromCity;
        }

        public void setFromCity(String fromCity) {
            this.fromCity = fromCity;
        }

        public String getFromDistrict() {
            return fromDistrict;
        }

        public void setFromDistrict(String fromDistrict) {
            this.fromDistrict = fromDistrict;
        }

        public String getFromAddress() {
            return fromAddress;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public int getToWarehouseId() {
            return toWarehouseId;
        }

        public void setToWarehouseId(int toWarehouseId) {
            this.toWarehouseId = toWarehouseId;
        }

        public String getToWarehouseName() {
            return toWarehouseName;
        }

        public void setToWarehouseName(String toWarehouseName) {
            this.toWarehouseName = toWarehouseName;
        }

        public String getSigner() {
            return signer;
        }

        public void setSigner(String signer) {
            this.signer = signer;
        }

        public String getToTel() {
            return toTel;
        }

        public void setToTel(String toTel) {
            this.toTel = toTel;
        }

        public String getToProvince() {
            return toProvince;
        }

        public void setToProvince(String toProvince) {
            this.toProvince = toProvince;
        }

        public String getToCity() {
            return toCity;
        }

        public void setToCity(String toCity) {
            this.toCity = toCity;
        }

        public String getToDistrict() {
            return toDistrict;
        }

        public void setToDistrict(String toDistrict) {
            this.toDistrict = toDistrict;
        }

        public String getToAddress() {
            return toAddress;
        }

        public void setToAddress(String toAddress) {
            this.toAddress = toAddress;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        /**
         * Returns the stored list, so edits made through it change this row and are what
         * writeToParcel later sends.
         */
        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * 0 declares that the parcel contents hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the wire format: the Parcel constructor must read the same types in
         * the same order, because Parcel keeps no field names. A new field needs its write and its
         * read at matching positions; swapping two strings, e.g. fromCity and fromDistrict, would
         * not fail but would put each value in the other field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            // writeString accepts null and readString gives null back, so unset strings survive
            // the trip.
            dest.writeString(this.recordNo);
            dest.writeLong(this.createTime);
            dest.writeInt(this.status);
            dest.writeString(this.transferType);
            dest.writeString(this.initiator);
            dest.writeInt(this.fromWarehouseId);
            dest.writeString(this.fromWarehouseName);
            dest.writeString(this.fromProvince);
            dest.writeString(this.fromCity);
            dest.writeString(this.fromDistrict);
            dest.writeString(this.fromAddress);
            dest.writeInt(this.toWarehouseId);
            dest.writeString(this.toWarehouseName);
            dest.writeString(this.signer);
            dest.writeString(this.toTel);
            dest.writeString(this.toProvince);
            dest.writeString(this.toCity);
            dest.writeString(this.toDistrict);
            dest.writeString(this.toAddress);
            dest.writeString(this.remark);
            // Written as a double and read with readDouble; changing either type on one side alone
            // shifts every later read.
            dest.writeDouble(this.totalAmount);
            dest.writeInt(this.totalQty);
            // Writes each line through DetailListBean.writeToParcel, so that class's own write
            // order must also match its Parcel constructor.
            dest.writeTypedList(this.detailList);
        }

        /**
         * Leaves ints at 0, strings and the list at null, and totalAmount at 0.0, ready for the
         * setters to fill in.
         */
        public RowsBean() {
        }

        /**
         * Reads back in exactly the order writeToParcel wrote; being protected, it is called from
         * outside this package and its subclasses only through CREATOR.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.recordNo = in.readString();
            this.createTime = in.readLong();
            this.status = in.readInt();
            this.transferType = in.readString();
            this.initiator = in.readString();
            this.fromWarehouseId = in.readInt();
            this.fromWarehouseName = in.readString();
            this.fromProvince = in.readString();
            this.fromCity = in.readString();
            this.fromDistrict = in.readString();
            this.fromAddress = in.readString();
            this.toWarehouseId = in.readInt();
            this.toWarehouseName = in.readString();
            this.signer = in.readString();
            this.toTel = in.readString();
            this.toProvince = in.readString();
            this.toCity = in.readString();
            this.toDistrict = in.readString();
            this.toAddress = in.readString();
            this.remark = in.readString();
            this.totalAmount = in.readDouble();
            this.totalQty = in.readInt();
            // Builds a new ArrayList of new DetailListBean objects, so the result shares no
            // objects with the sender's list.
            this.detailList = in.createTypedArrayList(DetailListBean.CREATOR);
        }

        /**
         * Android looks this field up by the exact name CREATOR, and it must be public static
         * final; renaming it breaks unparceling at run time.
         */
        public static final Parcelable.Creator<RowsBean> CREATOR = new Parcelable.Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            // Creates an array of size nulls for Parcelable array handling; it builds no rows
            // itself.
            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };

        /**
         * One item line. skuSpec is null for an item without a spec.
         */
        public static class DetailListBean implements Parcelable {

            /**
             * skuId and unitId are ints while skuCode and unit are strings; the class keeps both
             * forms and does not check that they agree.
             */
            private int skuId;
            private String skuCode;
            private String skuName;
            private String skuPic;
            private String skuSpec;
            private String barcode;
            private String unit;
            private int unitId;
            /**
             * qty and netInvQty are separate ints; nothing here limits qty to netInvQty, e.g. qty
             * 8 against netInvQty 5 is stored as given.
             */
            private int qty;
            private int netInvQty;
            /**
             * Three price doubles kept side by side; a line amount such as price 2.5 times qty 4
             * giving 10.0 is not worked out here.
             */
            private double price;
            private double costPrice;
            private double wholePrice;

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public String getSkuCode() {
                return skuCode;
            }

            public void setSkuCode(String skuCode) {
                this.skuCode = skuCode;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSkuPic() {
                return skuPic;
            }

            public void setSkuPic(String skuPic) {
                this.skuPic = skuPic;
            }

            public String getSkuSpec() {
                return skuSpec;
            }

            public void setSkuSpec(String skuSpec) {
                this.skuSpec = skuSpec;
            }

            public String getBarcode() {
                return barcode;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public int getUnitId() {
                return unitId;
            }

            public void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public int getQty() {
                return qty;
            }

            /**
             * Changing qty here leaves the row's totalQty and totalAmount as they were.
             */
            public void setQty(int qty) {
                this.qty = qty;
            }

            public int getNetInvQty() {
                return netInvQty;
            }

            public void setNetInvQty(int netInvQty) {
                this.netInvQty = netInvQty;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getCostPrice() {
                return costPrice;
            }

            public void setCostPrice(double costPrice) {
                this.costPrice = costPrice;
            }

            public double getWholePrice() {
                return wholePrice;
            }

            public void setWholePrice(double wholePrice) {
                this.wholePrice = wholePrice;
            }

            /**
             * Returns 0, as no line field is a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same positional rule as the row: these thirteen writes and the thirteen reads in the
             * Parcel constructor must stay in one order with matching types.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.skuId);
                dest.writeString(this.skuCode);
                dest.writeString(this.skuName);
                dest.writeString(this.skuPic);
                // skuSpec may be null and is carried through as null by writeString and
                // readString.
                dest.writeString(this.skuSpec);
                dest.writeString(this.barcode);
                dest.writeString(this.unit);
                dest.writeInt(this.unitId);
                dest.writeInt(this.qty);
                dest.writeInt(this.netInvQty);
                dest.writeDouble(this.price);
                dest.writeDouble(this.costPrice);
                dest.writeDouble(this.wholePrice);
            }

            /**
             * Needed for building lines in code, since the Parcel constructor is protected.
             */
            public DetailListBean() {
            }

            /**
             * Reads an int, six strings, three ints, then three doubles, mirroring writeToParcel
             * one for one.
             */
            protected DetailListBean(Parcel in) {
                this.skuId = in.readInt();
                this.skuCode = in.readString();
                this.skuName = in.readString();
                this.skuPic = in.readString();
                this.skuSpec = in.readString();
                this.barcode = in.readString();
                this.unit = in.readString();
                this.unitId = in.readInt();
                this.qty = in.readInt();
                this.netInvQty = in.readInt();
                this.price = in.readDouble();
                this.costPrice = in.readDouble();
                this.wholePrice = in.readDouble();
            }

            /**
             * Used by the row's Parcel constructor through createTypedArrayList, so it must stay
             * public static final under this name.
             */
            public static final Parcelable.Creator<DetailListBean> CREATOR = new Parcelable.Creator<DetailListBean>() {
                @Override
                public DetailListBean createFromParcel(Parcel source) {
                    // Delegates to the protected constructor, so the read order lives in one
                    // place.
                    return new DetailListBean(source);
                }

                @Override
                public DetailListBean[] newArray(int size) {
                    return new DetailListBean[size];
                }
            };
        }
    }
}
