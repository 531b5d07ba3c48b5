/*
 * Holds one goods receipt as a wrapper whose rows field is a single RowsBean: the receipt's header
 * values plus a list of DetailVoListBean items. RowsBean and DetailVoListBean implement
 * Parcelable, so the whole receipt, items included, can be flattened into a Parcel and rebuilt.
 * RowsBean.writeToParcel writes its fields and then the item list, and RowsBean(Parcel) reads them
 * back in the same order, rebuilding each item through DetailVoListBean.CREATOR. Beyond that the
 * classes hold no logic, and totals are stored as given rather than derived from the items.
 */
package ink.aizs.apps.zsy.group.bean.home.receipt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One goods receipt with its items; rows is a single object.
 */
public class ReceiptDetailBean {

    /**
     * Null until set, so getRows() on an empty wrapper returns null.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Parcelable so the receipt can be handed to the receiving screen, which sends it back as the
     * update body.
     */
    public static class RowsBean implements Parcelable {

        private String recordNo;
        private String supplierName;
        private String deliverWarehouseName;
        private String deliverName;
        private String deliverMobile;
        /**
         * Stored header totals: setDetailVoList and the item setters do not update them, so after
         * editing item quantities the caller must set these too if they are to match.
         */
        private int totalQty;
        private int totalReceiptQty;
        /**
         * createTime is a number while deliveryDate is kept as text, so the two need different
         * handling when shown or compared.
         */
        private long createTime;
        private String deliveryDate;
        private String remark;
        /**
         * May be null, and the Parcel round trip keeps a null list null, because writeTypedList
         * writes a marker for null and createTypedArrayList returns null on that marker.
         */
        private List<DetailVoListBean> detailVoList;

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getDeliverWarehouseName() {
            return deliverWarehouseName;
        }

        public void setDeliverWarehouseName(String deliverWarehouseName) {
            this.deliverWarehouseName = deliverWarehouseName;
        }

        public String getDeliverName() {
            return deliverName;
        }

        public void setDeliverName(String deliverName) {
            this.deliverName = deliverName;
        }

        public String getDeliverMobile() {
            return deliverMobile;
        }

        public void setDeliverMobile(String deliverMobile) {
            this.deliverMobile = deliverMobile;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public int getTotalReceiptQty() {
            return totalReceiptQty;
        }

        public void setTotalReceiptQty(int totalReceiptQty) {
            this.totalReceiptQty = totalReceiptQty;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<DetailVoListBean> getDetailVoList() {
            return detailVoList;
        }

        public void setDetailVoList(List<DetailVoListBean> detailVoList) {
            this.detailVoList = detailVoList;
        }

        /**
         * 0 means that no file descriptors are among the written values.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten scalar fields and then the item list. The order and type of each write form
         * the format that RowsBean(Parcel) reads back, so adding, removing or reordering a field
         * here needs the same change there; otherwise every later read is shifted and gets wrong
         * values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.recordNo);
            dest.writeString(this.supplierName);
            dest.writeString(this.deliverWarehouseName);
            dest.writeString(this.deliverName);
            dest.writeString(this.deliverMobile);
            dest.writeInt(this.totalQty);
            dest.writeInt(this.totalReceiptQty);
            dest.writeLong(this.createTime);
            dest.writeString(this.deliveryDate);
            dest.writeString(this.remark);
            // Each item is written through its own writeToParcel without a class name, which is
            // why the reader must supply DetailVoListBean.CREATOR.
            dest.writeTypedList(this.detailVoList);
        }

        public RowsBean() {
        }

        /**
         * Reads the values in exactly the order writeToParcel wrote them; for example, the first
         * readInt gets totalQty and the second gets totalReceiptQty, so swapping those two writes
         * would silently swap the two totals.
         */
        protected RowsBean(Parcel in) {
            this.recordNo = in.readString();
            this.supplierName = in.readString();
            this.deliverWarehouseName = in.readString();
            this.deliverName = in.readString();
            this.deliverMobile = in.readString();
            this.totalQty = in.readInt();
            this.totalReceiptQty = in.readInt();
            this.createTime = in.readLong();
            this.deliveryDate = in.readString();
            this.remark = in.readString();
            // A typed list must be read with the creator of the type that wrote it, here
            // DetailVoListBean.CREATOR.
            this.detailVoList = in.createTypedArrayList(DetailVoListBean.CREATOR);
        }

        /**
         * Required by the Parcelable contract: the platform looks up this static field to rebuild
         * a RowsBean from a Parcel.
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

        /**
         * qty is ordered, receiptQty already received.
         */
        public static class DetailVoListBean implements Parcelable {

            private String skuPic;
            private String skuCode;
            private String skuName;
            private String spec;
            /**
             * The setters accept any int, negatives included. Where an open amount is wanted it is
             * qty minus receiptQty, for example 10 and 4 give 6, and this class does not store
             * that value.
             */
            private int qty;
            private int receiptQty;

            public String getSkuPic() {
                return skuPic;
            }

            public void setSkuPic(String skuPic) {
                this.skuPic = skuPic;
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

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public int getReceiptQty() {
                return receiptQty;
            }

            public void setReceiptQty(int receiptQty) {
                this.receiptQty = receiptQty;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes four strings and then the two counts; DetailVoListBean(Parcel) must read them
             * in the same order and with the same types.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.skuPic);
                dest.writeString(this.skuCode);
                dest.writeString(this.skuName);
                dest.writeString(this.spec);
                dest.writeInt(this.qty);
                dest.writeInt(this.receiptQty);
            }

            public DetailVoListBean() {
            }

            /**
             * Mirrors writeToParcel: four readString calls, then readInt for qty and then for
             * receiptQty.
             */
            protected DetailVoListBean(Parcel in) {
                this.skuPic = in.readString();
                this.skuCode = in.readString();
                this.skuName = in.readString();
                this.spec = in.readString();
                this.qty = in.readInt();
                this.receiptQty = in.readInt();
            }

            /**
             * RowsBean(Parcel) passes this to createTypedArrayList to rebuild each item.
             */
            public static final Parcelable.Creator<DetailVoListBean> CREATOR = new Parcelable.Creator<DetailVoListBean>() {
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
