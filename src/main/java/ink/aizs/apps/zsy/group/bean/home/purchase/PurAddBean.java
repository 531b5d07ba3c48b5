/*
 * Carries a purchase order being built as a mutable bean: a header of supplier, warehouse,
 * delivery contact, payment, amount, quantity and date fields, plus a list of item lines. Both the
 * header and its DetailVoListBean lines implement Parcelable, so the whole order, items included,
 * can be flattened into an Android Parcel and rebuilt from it. For each of the two types,
 * writeToParcel and the Parcel constructor must visit the fields in the same order. The nested
 * FileListBean is a plain holder with no Parcel support.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A purchase order being built; Parcelable so it can pass from the goods screen to the confirm
 * screen, then sent as the request body.
 */
public class PurAddBean implements Parcelable {

    /**
     * Every String field may be null; writeString and readString carry null through the Parcel
     * unchanged.
     */
    private String supplierName;
    private String deliverWarehouseName;
    private String deliverName;
    private String deliverMobile;
    private String payType;
    /**
     * The three amounts are separate doubles and no method here derives one from another, so the
     * caller must keep payAmount, discountAmount and totalAmount consistent.
     */
    private double payAmount;
    private double discountAmount;
    private double totalAmount;
    /**
     * totalQty and totalCount are set by the caller; nothing here sums them from detailVoList.
     */
    private int totalQty;
    private int totalCount;
    /**
     * Both dates are strings here, unlike the long etdDate of PurOrderDetailBean.RowsBean, so a
     * value copied between the two needs converting.
     */
    private String poDate;
    private String etdDate;
    private String remark;
    /**
     * May be null; the Parcel round trip returns null for null and an empty list for an empty
     * list.
     */
    private List<DetailVoListBean> detailVoList;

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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getPoDate() {
        return poDate;
    }

    public void setPoDate(String poDate) {
        this.poDate = poDate;
    }

    public String getEtdDate() {
        return etdDate;
    }

    public void setEtdDate(String etdDate) {
        this.etdDate = etdDate;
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
        // Zero, because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.supplierName);
        dest.writeString(this.deliverWarehouseName);
        dest.writeString(this.deliverName);
        dest.writeString(this.deliverMobile);
        dest.writeString(this.payType);
        dest.writeDouble(this.payAmount);
        dest.writeDouble(this.discountAmount);
        dest.writeDouble(this.totalAmount);
        dest.writeInt(this.totalQty);
        dest.writeInt(this.totalCount);
        dest.writeString(this.poDate);
        dest.writeString(this.etdDate);
        dest.writeString(this.remark);
        // writeTypedList writes the element count first, or -1 for a null list, and then each line
        // through its own writeToParcel.
        dest.writeTypedList(this.detailVoList);
    }

    /**
     * No-argument constructor for building an order field by field through the setters.
     */
    public PurAddBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so the Parcel must be
     * positioned at data that method produced.
     */
    protected PurAddBean(Parcel in) {
        this.supplierName = in.readString();
        this.deliverWarehouseName = in.readString();
        this.deliverName = in.readString();
        this.deliverMobile = in.readString();
        this.payType = in.readString();
        this.payAmount = in.readDouble();
        this.discountAmount = in.readDouble();
        this.totalAmount = in.readDouble();
        this.totalQty = in.readInt();
        this.totalCount = in.readInt();
        this.poDate = in.readString();
        this.etdDate = in.readString();
        this.remark = in.readString();
        // createTypedArrayList returns null when the stored count is -1; otherwise it returns a
        // new ArrayList whose items are rebuilt by DetailVoListBean.CREATOR.
        this.detailVoList = in.createTypedArrayList(DetailVoListBean.CREATOR);
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; the framework calls
     * it to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PurAddBean> CREATOR = new Parcelable.Creator<PurAddBean>() {
        @Override
        public PurAddBean createFromParcel(Parcel source) {
            return new PurAddBean(source);
        }

        @Override
        public PurAddBean[] newArray(int size) {
            // Returns an array of nulls of the given length for the framework to fill.
            return new PurAddBean[size];
        }
    };

    /**
     * One item line; amount is price times qty as set by the caller.
     */
    public static class DetailVoListBean implements Parcelable {

        private int skuId;
        private String skucode;
        private String skuName;
        private String unit;
        private double price;
        private int qty;
        /**
         * Stored, not computed: changing price or qty leaves this value unchanged until setAmount
         * is called again.
         */
        private double amount;

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.skuId);
            dest.writeString(this.skucode);
            dest.writeString(this.skuName);
            dest.writeString(this.unit);
            dest.writeDouble(this.price);
            dest.writeInt(this.qty);
            dest.writeDouble(this.amount);
        }

        public DetailVoListBean() {
        }

        /**
         * Mirror of writeToParcel. For example, reading qty before price would take four bytes of
         * the double as the int and misalign everything after it.
         */
        protected DetailVoListBean(Parcel in) {
            this.skuId = in.readInt();
            this.skucode = in.readString();
            this.skuName = in.readString();
            this.unit = in.readString();
            this.price = in.readDouble();
            this.qty = in.readInt();
            this.amount = in.readDouble();
        }

        /**
         * Called through createTypedArrayList in the outer Parcel constructor to rebuild each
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

    /**
     * One attached file, shown by its storage key.
     */
    public static class FileListBean {

        /**
         * Reached only through its accessors; unlike the other two types in this file,
         * FileListBean does not implement Parcelable.
         */
        private String ossKey;

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }
    }
}
