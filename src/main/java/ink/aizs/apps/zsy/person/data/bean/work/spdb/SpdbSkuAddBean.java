/*
 * Carries a stock transfer form: header data about the source and target warehouses, the people
 * and contacts at each end, addresses, dates and a remark, plus a list of DetailListBean lines,
 * one per SKU. Both classes implement Android's Parcelable, so the form can travel in an Intent or
 * Bundle and be rebuilt on the other side. writeToParcel writes the fields in a fixed order and
 * the Parcel constructor reads them back in that same order. For the lines, both steps delegate to
 * DetailListBean's own writeToParcel and CREATOR. Apart from that, the members only store and
 * return values.
 */
package ink.aizs.apps.zsy.person.data.bean.work.spdb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpdbSkuAddBean implements Parcelable {

    /**
     * recordDate : 2018-08-02
     * fromWarehouseName : 套装销售模版汇总仓
     * fromWarehouseId : 2
     * fromProvince : 四川省
     * fromDistrict : 高新区
     * fromCity : 成都市
     * toWarehouseName : 一件代发
     * toWarehouseId : 25
     * toProvince : 四川省
     * toCity : 成都市
     * toDistrict : 成华区
     * expectDeliveryDate : 2018-08-02
     * transferType : 调拨单
     * detailList : [{"skuName":"test","skuId":5858,"qty":0,"price":20,"costPrice":0,"wholePrice":1,"skuCode":"DZ20180802","barcode":"","partnerId":0,"netInvQty":65,"nowInventory":100,"skuPic":"png?x-oss-process=image/circle,r_30/resize,m_fill,w_60,h_60/format,png","unit":"件","unitId":42,"skuSpec":"","skuSpecIds":"","warehouseId":2,"warehouseName":"套装销售模版汇总仓","warehouseCode":"ZH,","toWarehouseId":25,"toWarehouseCode":"JL,","allprice":0}]
     */

    private String recordDate;
    /**
     * Each warehouse is identified twice, by name and by int id. The two are set separately and
     * nothing checks that they agree.
     */
    private String fromWarehouseName;
    /**
     * Ids are ints and default to 0 when never set, and a 0 id is parcelled and restored like any
     * other value.
     */
    private int fromWarehouseId;
    /**
     * initiator, fromTel and fromAddress, like their counterparts signer, toTel and toAddress, are
     * not in the sample payload. They stay null unless set, and null Strings survive the Parcel
     * round trip as null.
     */
    private String initiator;
    private String fromTel;
    private String fromAddress;
    private String fromProvince;
    private String fromDistrict;
    private String fromCity;
    private String toWarehouseName;
    private int toWarehouseId;
    private String signer;
    private String toTel;
    private String toAddress;
    private String toProvince;
    private String toCity;
    private String toDistrict;
    /**
     * remark is also absent from the sample and stays null until set.
     */
    private String remark;
    /**
     * Dates are plain strings in the sample's year-month-day form. No parsing or validation
     * happens here, so any format passes through unchanged.
     */
    private String expectDeliveryDate;
    private String transferType;
    /**
     * Stored and returned by reference and null until setDetailList is called. Callers that add
     * lines through getDetailList must first make sure a list has been set.
     */
    private List<DetailListBean> detailList;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getFromWarehouseName() {
        return fromWarehouseName;
    }

    public void setFromWarehouseName(String fromWarehouseName) {
        this.fromWarehouseName = fromWarehouseName;
    }

    public int getFromWarehouseId() {
        return fromWarehouseId;
    }

    public void setFromWarehouseId(int fromWarehouseId) {
        this.fromWarehouseId = fromWarehouseId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getFromTel() {
        return fromTel;
    }

    public void setFromTel(String fromTel) {
        this.fromTel = fromTel;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public void setFromProvince(String fromProvince) {
        this.fromProvince = fromProvince;
    }

    public String getFromDistrict() {
        return fromDistrict;
    }

    public void setFromDistrict(String fromDistrict) {
        this.fromDistrict = fromDistrict;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToWarehouseName() {
        return toWarehouseName;
    }

    public void setToWarehouseName(String toWarehouseName) {
        this.toWarehouseName = toWarehouseName;
    }

    public int getToWarehouseId() {
        return toWarehouseId;
    }

    public void setToWarehouseId(int toWarehouseId) {
        this.toWarehouseId = toWarehouseId;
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

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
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

    public String getExpectDeliveryDate() {
        return expectDeliveryDate;
    }

    public void setExpectDeliveryDate(String expectDeliveryDate) {
        this.expectDeliveryDate = expectDeliveryDate;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }


    /**
     * Returns 0 because neither the form nor its lines hold file descriptors. A non-zero value is
     * needed only when the parcel carries one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 values in field declaration order: 18 strings, the two warehouse ids as ints, then
     * the line list. A Parcel holds no field names, so the Parcel constructor must read exactly
     * the same types in exactly the same order. For example, swapping the writes of
     * fromWarehouseId and initiator without swapping the reads would make that read and every
     * later one get the wrong data. Any new field must be added at the same position in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordDate);
        dest.writeString(this.fromWarehouseName);
        dest.writeInt(this.fromWarehouseId);
        dest.writeString(this.initiator);
        dest.writeString(this.fromTel);
        dest.writeString(this.fromAddress);
        dest.writeString(this.fromProvince);
        dest.writeString(this.fromDistrict);
        dest.writeString(this.fromCity);
        dest.writeString(this.toWarehouseName);
        dest.writeInt(this.toWarehouseId);
        dest.writeString(this.signer);
        dest.writeString(this.toTel);
        dest.writeString(this.toAddress);
        dest.writeString(this.toProvince);
        dest.writeString(this.toCity);
        dest.writeString(this.toDistrict);
        dest.writeString(this.remark);
        dest.writeString(this.expectDeliveryDate);
        dest.writeString(this.transferType);
        // writeTypedList writes the list size and then calls each line's own writeToParcel. A null
        // list is written as size -1, which createTypedArrayList reads back as null, so null and
        // empty lists stay distinct after the round trip.
        dest.writeTypedList(this.detailList);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one is written out to keep new SpdbSkuAddBean() available to code that fills the form field
     * by field.
     */
    public SpdbSkuAddBean() {
    }

    /**
     * Rebuilds an instance by reading each value in the order writeToParcel wrote it. It is
     * reached through CREATOR rather than called directly, and it must be handed a parcel
     * positioned at the start of this object's data.
     */
    protected SpdbSkuAddBean(Parcel in) {
        this.recordDate = in.readString();
        this.fromWarehouseName = in.readString();
        this.fromWarehouseId = in.readInt();
        this.initiator = in.readString();
        this.fromTel = in.readString();
        this.fromAddress = in.readString();
        this.fromProvince = in.readString();
        this.fromDistrict = in.readString();
        this.fromCity = in.readString();
        this.toWarehouseName = in.readString();
        this.toWarehouseId = in.readInt();
        this.signer = in.readString();
        this.toTel = in.readString();
        this.toAddress = in.readString();
        this.toProvince = in.readString();
        this.toCity = in.readString();
        this.toDistrict = in.readString();
        this.remark = in.readString();
        this.expectDeliveryDate = in.readString();
        this.transferType = in.readString();
        // Uses DetailListBean.CREATOR to rebuild each line. The result is a new ArrayList of new
        // line objects (or null when null was written), never the list instance that was
        // parcelled.
        this.detailList = in.createTypedArrayList(DetailListBean.CREATOR);
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparcelling, so it must stay
     * public, static and final under that name, or the form can no longer be read back.
     */
    public static final Parcelable.Creator<SpdbSkuAddBean> CREATOR = new Parcelable.Creator<SpdbSkuAddBean>() {
        @Override
        public SpdbSkuAddBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes values from the parcel's current
            // read position onward.
            return new SpdbSkuAddBean(source);
        }

        // Only allocates an array of the requested size, with every slot null, for the framework
        // to fill; it does not create any elements.
        @Override
        public SpdbSkuAddBean[] newArray(int size) {
            return new SpdbSkuAddBean[size];
        }
    };


    /**
     * One SKU line of the transfer, parcelled the same way as the outer form and always read back
     * through its own CREATOR.
     */
    public static class DetailListBean implements Parcelable {
        /**
         * skuName : test
         * skuId : 5858
         * qty : 0
         * price : 20
         * costPrice : 0
         * wholePrice : 1
         * skuCode : DZ20180802
         * barcode :
         * partnerId : 0
         * netInvQty : 65
         * nowInventory : 100
         * skuPic : png?x-oss-process=image/circle,r_30/resize,m_fill,w_60,h_60/format,png
         * unit : 件
         * unitId : 42
         * skuSpec :
         * skuSpecIds :
         * warehouseId : 2
         * warehouseName : 套装销售模版汇总仓
         * warehouseCode : ZH,
         * toWarehouseId : 25
         * toWarehouseCode : JL,
         * allprice : 0
         */

        private String skuName;
        /**
         * Ids, quantities and stock figures are ints. Only price and costPrice are doubles, so
         * wholePrice and allprice cannot hold fractional amounts, and a value such as 1.5 would
         * have to be converted before being set.
         */
        private int skuId;
        private int qty;
        private double price;
        private double costPrice;
        private int wholePrice;
        private String skuCode;
        private String barcode;
        private int partnerId;
        private int netInvQty;
        /**
         * netInvQty and nowInventory are separate counts set independently. In the sample they
         * differ (65 and 100), and nothing here derives one from the other.
         */
        private int nowInventory;
        private String skuPic;
        private String unit;
        private int unitId;
        private String skuSpec;
        private String skuSpecIds;
        /**
         * Each line carries its own source and target warehouse ids and codes besides the
         * header's. In the sample, warehouseId 2 and toWarehouseId 25 match the header's
         * fromWarehouseId and toWarehouseId, but setting either level does not update the other.
         */
        private int warehouseId;
        private String warehouseName;
        private String warehouseCode;
        private int toWarehouseId;
        private String toWarehouseCode;
        private int allprice;

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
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

        public int getWholePrice() {
            return wholePrice;
        }

        public void setWholePrice(int wholePrice) {
            this.wholePrice = wholePrice;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public int getNetInvQty() {
            return netInvQty;
        }

        public void setNetInvQty(int netInvQty) {
            this.netInvQty = netInvQty;
        }

        public int getNowInventory() {
            return nowInventory;
        }

        public void setNowInventory(int nowInventory) {
            this.nowInventory = nowInventory;
        }

        public String getSkuPic() {
            return skuPic;
        }

        public void setSkuPic(String skuPic) {
            this.skuPic = skuPic;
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

        public String getSkuSpec() {
            return skuSpec;
        }

        public void setSkuSpec(String skuSpec) {
            this.skuSpec = skuSpec;
        }

        public String getSkuSpecIds() {
            return skuSpecIds;
        }

        public void setSkuSpecIds(String skuSpecIds) {
            this.skuSpecIds = skuSpecIds;
        }

        public int getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(int warehouseId) {
            this.warehouseId = warehouseId;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }

        public int getToWarehouseId() {
            return toWarehouseId;
        }

        public void setToWarehouseId(int toWarehouseId) {
            this.toWarehouseId = toWarehouseId;
        }

        public String getToWarehouseCode() {
            return toWarehouseCode;
        }

        public void setToWarehouseCode(String toWarehouseCode) {
            this.toWarehouseCode = toWarehouseCode;
        }

        public int getAllprice() {
            return allprice;
        }

        public void setAllprice(int allprice) {
            this.allprice = allprice;
        }

        /**
         * Returns 0 because a line holds only strings and numbers, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 22 values in field declaration order, mixing writeString, writeInt and
         * writeDouble. Each read in the Parcel constructor must use the matching method at the
         * same position, since reading a double where an int was written misaligns every later
         * field. For example, price and costPrice are the only writeDouble calls, at the fourth
         * and fifth positions, so they must stay readDouble at those positions.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.skuName);
            dest.writeInt(this.skuId);
            dest.writeInt(this.qty);
            dest.writeDouble(this.price);
            dest.writeDouble(this.costPrice);
            dest.writeInt(this.wholePrice);
            dest.writeString(this.skuCode);
            dest.writeString(this.barcode);
            dest.writeInt(this.partnerId);
            dest.writeInt(this.netInvQty);
            dest.writeInt(this.nowInventory);
            dest.writeString(this.skuPic);
            dest.writeString(this.unit);
            dest.writeInt(this.unitId);
            dest.writeString(this.skuSpec);
            dest.writeString(this.skuSpecIds);
            dest.writeInt(this.warehouseId);
            dest.writeString(this.warehouseName);
            dest.writeString(this.warehouseCode);
            dest.writeInt(this.toWarehouseId);
            dest.writeString(this.toWarehouseCode);
            dest.writeInt(this.allprice);
        }

        /**
         * Written out because the Parcel constructor below would otherwise remove the implicit
         * no-argument constructor, which code building lines by hand needs.
         */
        public DetailListBean() {
        }

        /**
         * Reached through CREATOR, including from the outer form's createTypedArrayList call. Any
         * change to the read order here therefore affects every form that carries lines.
         */
        protected DetailListBean(Parcel in) {
            this.skuName = in.readString();
            this.skuId = in.readInt();
            this.qty = in.readInt();
            this.price = in.readDouble();
            this.costPrice = in.readDouble();
            this.wholePrice = in.readInt();
            this.skuCode = in.readString();
            this.barcode = in.readString();
            this.partnerId = in.readInt();
            this.netInvQty = in.readInt();
            this.nowInventory = in.readInt();
            this.skuPic = in.readString();
            this.unit = in.readString();
            this.unitId = in.readInt();
            this.skuSpec = in.readString();
            this.skuSpecIds = in.readString();
            this.warehouseId = in.readInt();
            this.warehouseName = in.readString();
            this.warehouseCode = in.readString();
            this.toWarehouseId = in.readInt();
            this.toWarehouseCode = in.readString();
            this.allprice = in.readInt();
        }

        /**
         * Referenced by name from SpdbSkuAddBean's Parcel constructor and used by Android when a
         * line is unparcelled on its own, so it must stay public, static and named CREATOR.
         */
        public static final Parcelable.Creator<DetailListBean> CREATOR = new Parcelable.Creator<DetailListBean>() {
            @Override
            public DetailListBean createFromParcel(Parcel source) {
                return new DetailListBean(source);
            }

            @Override
            public DetailListBean[] newArray(int size) {
                return new DetailListBean[size];
            }
        };
    }
}
