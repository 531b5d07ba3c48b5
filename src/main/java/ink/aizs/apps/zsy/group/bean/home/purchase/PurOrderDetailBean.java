/*
 * Wraps a single purchase order in rows, whose RowsBean holds the full order header plus its item
 * lines. The wrapper itself is not Parcelable; only RowsBean and its nested DetailVoListBean are,
 * so the order travels as its rows object. That object writes every header field and then the item
 * list into a Parcel, and reads them back in the same order. Its DetailVoListBean is a separate
 * type from PurAddBean.DetailVoListBean, with a picture string and no skuId, unit or amount, so
 * lines must be copied field by field between the two.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One purchase order with its items; rows is a single object.
 */
public class PurOrderDetailBean {

    /**
     * Null until set; the getter returns it as stored.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Parcelable so the order can be handed to the goods tab. etdDate is 0 when no arrival date was
     * set.
     */
    public static class RowsBean implements Parcelable {

        /**
         * Identity and ownership fields of the order. Each one is written to and read from the
         * Parcel.
         */
        private int id;
        private String recordNo;
        private String creator;
        private String ownerId;
        private int status;
        private int billHeaderId;
        private long createTime;
        private String supplierName;
        private String deliverWarehouseName;
        private String deliverName;
        private String deliverMobile;
        private String poDate;
        /**
         * A primitive long, so it can never be null; when it is never set, it reads as 0.
         */
        private long etdDate;
        private int totalQty;
        private int receiptQty;
        private double totalAmount;
        /**
         * Four separate amounts, each parcelled as a double in this order. No method computes one
         * from another.
         */
        private double payAmount;
        private double paidAmount;
        private double discountAmount;
        private String payType;
        /**
         * One string, stored and parcelled as given; nothing here splits or parses it.
         */
        private String attachs;
        private String remark;
        /**
         * Both null and empty survive the Parcel round trip as they were.
         */
        private List<DetailVoListBean> detailVoList;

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

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBillHeaderId() {
            return billHeaderId;
        }

        public void setBillHeaderId(int billHeaderId) {
            this.billHeaderId = billHeaderId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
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

        public String getPoDate() {
            return poDate;
        }

        public void setPoDate(String poDate) {
            this.poDate = poDate;
        }

        public long getEtdDate() {
            return etdDate;
        }

        public void setEtdDate(long etdDate) {
            this.etdDate = etdDate;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public int getReceiptQty() {
            return receiptQty;
        }

        public void setReceiptQty(int receiptQty) {
            this.receiptQty = receiptQty;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(double paidAmount) {
            this.paidAmount = paidAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getAttachs() {
            return attachs;
        }

        public void setAttachs(String attachs) {
            this.attachs = attachs;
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

        @Override
        public int describeContents() {
            // Zero, because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.recordNo);
            dest.writeString(this.creator);
            dest.writeString(this.ownerId);
            dest.writeInt(this.status);
            dest.writeInt(this.billHeaderId);
            dest.writeLong(this.createTime);
            dest.writeString(this.supplierName);
            dest.writeString(this.deliverWarehouseName);
            dest.writeString(this.deliverName);
            dest.writeString(this.deliverMobile);
            dest.writeString(this.poDate);
            dest.writeLong(this.etdDate);
            dest.writeInt(this.totalQty);
            dest.writeInt(this.receiptQty);
            dest.writeDouble(this.totalAmount);
            dest.writeDouble(this.payAmount);
            dest.writeDouble(this.paidAmount);
            dest.writeDouble(this.discountAmount);
            dest.writeString(this.payType);
            dest.writeString(this.attachs);
            dest.writeString(this.remark);
            // Writes a count, or -1 for null, and then each line through
            // DetailVoListBean.writeToParcel.
            dest.writeTypedList(this.detailVoList);
        }

        /**
         * No-argument constructor for filling the order through the setters.
         */
        public RowsBean() {
        }

        /**
         * Reads in the exact order of writeToParcel, so the Parcel must be positioned at data that
         * method wrote.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.recordNo = in.readString();
            this.creator = in.readString();
            this.ownerId = in.readString();
            this.status = in.readInt();
            this.billHeaderId = in.readInt();
            this.createTime = in.readLong();
            this.supplierName = in.readString();
            this.deliverWarehouseName = in.readString();
            this.deliverName = in.readString();
            this.deliverMobile = in.readString();
            this.poDate = in.readString();
            this.etdDate = in.readLong();
            this.totalQty = in.readInt();
            this.receiptQty = in.readInt();
            this.totalAmount = in.readDouble();
            this.payAmount = in.readDouble();
            this.paidAmount = in.readDouble();
            this.discountAmount = in.readDouble();
            this.payType = in.readString();
            this.attachs = in.readString();
            this.remark = in.readString();
            // Rebuilt with the nested class's CREATOR; a stored count of -1 gives back null.
            this.detailVoList = in.createTypedArrayList(DetailVoListBean.CREATOR);
        }

        /**
         * The required public static CREATOR, which the framework uses to rebuild RowsBean from a
         * Parcel.
         */
        public static final Parcelable.Creator<RowsBean> CREATOR = new Parcelable.Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                // Returns an array of nulls of the given length for the framework to fill.
                return new RowsBean[size];
            }
        };

        public static class DetailVoListBean implements Parcelable {

            /**
             * Each line keeps five fields and no amount, so a line total has to come from price
             * and qty; for example, price 2.5 and qty 4 give 10.0.
             */
            private String skuPic;
            private String skucode;
            private String skuName;
            private double price;
            private int qty;

            public String getSkuPic() {
                return skuPic;
            }

            public void setSkuPic(String skuPic) {
                this.skuPic = skuPic;
            }

            public String getSkucode() {
                return skucode;
            }

            public void setSkucode(String skucode) {
                this.skucode = skucode;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.skuPic);
                dest.writeString(this.skucode);
                dest.writeString(this.skuName);
                dest.writeDouble(this.price);
                dest.writeInt(this.qty);
            }

            public DetailVoListBean() {
            }

            /**
             * Mirror of writeToParcel. Swapping the price and qty reads would take four bytes of
             * the double as the int and misread both values.
             */
            protected DetailVoListBean(Parcel in) {
                this.skuPic = in.readString();
                this.skucode = in.readString();
                this.skuName = in.readString();
                this.price = in.readDouble();
                this.qty = in.readInt();
            }

            /**
             * Called through createTypedArrayList in RowsBean's Parcel constructor to rebuild each
             * line.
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
