/*
 * Holds a total and a list of goods rows, where each RowsBean carries a product's codes, photos,
 * text, prices, stock counts, status, and two local flags, check and show. RowsBean implements
 * Android's Parcelable so a row can be put into a Bundle or Intent. writeToParcel flattens its 18
 * fields in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * is the hook the platform calls to rebuild rows. The outer Goods object itself is not parcelable.
 */
package ink.aizs.apps.zsy.person.data.bean.home.goods;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class Goods {

    private int total;
    /**
     * Returned as the same list reference, and set independently of total.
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

    public static class RowsBean implements Parcelable {

        private int id;
        private String groupId;
        private String skuCode;
        private String skuName;
        private String mainPhoto;
        private String photos;
        private String details;
        private String spec;
        private String unit;
        /**
         * price and wholePrice are separate doubles that travel through the parcel as
         * writeDouble/readDouble pairs, so they come back with the exact same bits.
         */
        private double price;
        private double wholePrice;
        /**
         * inventory, netInvQty and salesCount are independent ints, and nothing here derives one
         * from another.
         */
        private int inventory;
        private int netInvQty;
        private int salesCount;
        private int status;
        private String statusDesc;
        /**
         * check and show are plain booleans that default to false and are written to the parcel as
         * one byte each.
         */
        private boolean check;
        private boolean show;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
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

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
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

        public double getWholePrice() {
            return wholePrice;
        }

        public void setWholePrice(double wholePrice) {
            this.wholePrice = wholePrice;
        }

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public int getNetInvQty() {
            return netInvQty;
        }

        public void setNetInvQty(int netInvQty) {
            this.netInvQty = netInvQty;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        /**
         * Reads the same field as getShow; check, by contrast, has only isCheck.
         */
        public boolean isShow() {
            return show;
        }

        /**
         * Kotlin callers use both {@code show} and {@code isShow} for this flag, so both getters exist.
         */
        public boolean getShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the wire format. The Parcel constructor reads the fields in
            // exactly this sequence with matching types, so a field added, removed or moved here
            // must change there in the same spot, or every later field is read from the wrong
            // bytes.
            dest.writeInt(this.id);
            // writeString accepts null and readString returns null for it, so string fields that
            // were never set survive the round trip.
            dest.writeString(this.groupId);
            dest.writeString(this.skuCode);
            dest.writeString(this.skuName);
            dest.writeString(this.mainPhoto);
            dest.writeString(this.photos);
            dest.writeString(this.details);
            dest.writeString(this.spec);
            dest.writeString(this.unit);
            dest.writeDouble(this.price);
            dest.writeDouble(this.wholePrice);
            dest.writeInt(this.inventory);
            dest.writeInt(this.netInvQty);
            dest.writeInt(this.salesCount);
            dest.writeInt(this.status);
            dest.writeString(this.statusDesc);
            // Each flag is stored as byte 1 for true and 0 for false, and the constructor maps any
            // nonzero byte back to true.
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        }

        /**
         * Kept public for code that builds a row field by field; declaring the Parcel constructor
         * would otherwise remove the implicit no-argument one.
         */
        public RowsBean() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them. It is protected, so code outside
         * this package and its subclasses rebuilds rows through CREATOR.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.groupId = in.readString();
            this.skuCode = in.readString();
            this.skuName = in.readString();
            this.mainPhoto = in.readString();
            this.photos = in.readString();
            this.details = in.readString();
            this.spec = in.readString();
            this.unit = in.readString();
            this.price = in.readDouble();
            this.wholePrice = in.readDouble();
            this.inventory = in.readInt();
            this.netInvQty = in.readInt();
            this.salesCount = in.readInt();
            this.status = in.readInt();
            this.statusDesc = in.readString();
            this.check = in.readByte() != 0;
            this.show = in.readByte() != 0;
        }

        /**
         * Android looks up this public static final field by name when unparceling, so it must
         * keep the name CREATOR.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                // Returns an array of the given size filled with nulls, used when reading
                // parcelled arrays of rows.
                return new RowsBean[size];
            }
        };
    }
}
