/*
 * Holds a record with a double amount, a crm id, name and code, an order time string, an employee
 * id and name, a list of DetailsBean SKU lines and a list of BillsBean payment entries. All three
 * types implement Android's Parcelable, so the whole record, with both lists, can be written into
 * a Parcel and rebuilt from it, for example inside an Intent or Bundle. Each writeToParcel writes
 * fields in a fixed order, and the matching Parcel constructor reads them back in that same order.
 * The outer constructor rebuilds the lists through the nested CREATOR fields.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class OpenBillPostBean implements Parcelable {

    /**
     * amount is a separate total. It is not computed from the details' prices or the bills'
     * amounts, so keeping them in agreement is left to the code that fills the bean.
     */
    private double amount;
    private String crmId;
    private String crmName;
    private String crmCode;
    private String orderTime;
    private int employeeId;
    private String employeeName;
    private List<DetailsBean> details;
    private List<BillsBean> bills;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCrmId() {
        return crmId;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public String getCrmName() {
        return crmName;
    }

    public void setCrmName(String crmName) {
        this.crmName = crmName;
    }

    public String getCrmCode() {
        return crmCode;
    }

    public void setCrmCode(String crmCode) {
        this.crmCode = crmCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public List<BillsBean> getBills() {
        return bills;
    }

    public void setBills(List<BillsBean> bills) {
        this.bills = bills;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format. Every field written here must be read at the same
     * position by the Parcel constructor below, so adding, removing or reordering a field needs
     * the same edit in both places, or later fields are read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.crmId);
        dest.writeString(this.crmName);
        dest.writeString(this.crmCode);
        dest.writeString(this.orderTime);
        dest.writeInt(this.employeeId);
        dest.writeString(this.employeeName);
        // writeTypedList calls each element's writeToParcel. A null list is written as a length of
        // -1, which createTypedArrayList turns back into null, while an empty list comes back as
        // an empty ArrayList.
        dest.writeTypedList(this.details);
        dest.writeTypedList(this.bills);
    }

    /**
     * The no-arg constructor leaves numbers at 0 and strings and lists null, for code that builds
     * the bean through setters.
     */
    public OpenBillPostBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: amount, four strings,
     * employeeId, employeeName, then details and bills.
     */
    protected OpenBillPostBean(Parcel in) {
        this.amount = in.readDouble();
        this.crmId = in.readString();
        this.crmName = in.readString();
        this.crmCode = in.readString();
        this.orderTime = in.readString();
        this.employeeId = in.readInt();
        this.employeeName = in.readString();
        // The lists are rebuilt through the nested CREATOR fields, so DetailsBean and BillsBean
        // must stay Parcelable. The result is a new ArrayList, not the list that was written.
        this.details = in.createTypedArrayList(DetailsBean.CREATOR);
        this.bills = in.createTypedArrayList(BillsBean.CREATOR);
    }

    /**
     * Parcel finds this public static final field by the name CREATOR when unparceling.
     * createFromParcel delegates to the protected constructor, and newArray sizes arrays for typed
     * array reads.
     */
    public static final Creator<OpenBillPostBean> CREATOR = new Creator<OpenBillPostBean>() {
        @Override
        public OpenBillPostBean createFromParcel(Parcel source) {
            return new OpenBillPostBean(source);
        }

        @Override
        public OpenBillPostBean[] newArray(int size) {
            return new OpenBillPostBean[size];
        }
    };

    /**
     * One SKU line inside the parceled record. Its own writeToParcel and Parcel constructor must
     * change together, just like the outer ones.
     */
    public static class DetailsBean implements Parcelable {

        private int skuId;
        private boolean skuSeries;
        private String skuCode;
        private String skuName;
        private String barcode;
        private String skuPic;
        private String spec;
        private double price;
        private double wholePrice;
        private double costPrice;
        private String unit;
        private int unitId;
        private int storeId;
        private int selectQty;

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public boolean isSkuSeries() {
            return skuSeries;
        }

        public void setSkuSeries(boolean skuSeries) {
            this.skuSeries = skuSeries;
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

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getSkuPic() {
            return skuPic;
        }

        public void setSkuPic(String skuPic) {
            this.skuPic = skuPic;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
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

        public double getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(double costPrice) {
            this.costPrice = costPrice;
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

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getSelectQty() {
            return selectQty;
        }

        public void setSelectQty(int selectQty) {
            this.selectQty = selectQty;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is skuId, skuSeries, five strings, three doubles, unit, then unitId,
            // storeId and selectQty. The constructor below depends on exactly this sequence.
            dest.writeInt(this.skuId);
            // The boolean is written as byte 1 or 0. The reader treats any nonzero byte as true,
            // so the value round-trips.
            dest.writeByte(this.skuSeries ? (byte) 1 : (byte) 0);
            dest.writeString(this.skuCode);
            dest.writeString(this.skuName);
            dest.writeString(this.barcode);
            dest.writeString(this.skuPic);
            dest.writeString(this.spec);
            dest.writeDouble(this.price);
            dest.writeDouble(this.wholePrice);
            dest.writeDouble(this.costPrice);
            dest.writeString(this.unit);
            dest.writeInt(this.unitId);
            dest.writeInt(this.storeId);
            dest.writeInt(this.selectQty);
        }

        public DetailsBean() {
        }

        /**
         * Mirrors writeToParcel field by field. A mismatch in type or order shifts every later
         * read.
         */
        protected DetailsBean(Parcel in) {
            this.skuId = in.readInt();
            this.skuSeries = in.readByte() != 0;
            this.skuCode = in.readString();
            this.skuName = in.readString();
            this.barcode = in.readString();
            this.skuPic = in.readString();
            this.spec = in.readString();
            this.price = in.readDouble();
            this.wholePrice = in.readDouble();
            this.costPrice = in.readDouble();
            this.unit = in.readString();
            this.unitId = in.readInt();
            this.storeId = in.readInt();
            this.selectQty = in.readInt();
        }

        /**
         * Used by the outer constructor through createTypedArrayList to rebuild each detail line.
         */
        public static final Creator<DetailsBean> CREATOR = new Creator<DetailsBean>() {
            @Override
            public DetailsBean createFromParcel(Parcel source) {
                return new DetailsBean(source);
            }

            @Override
            public DetailsBean[] newArray(int size) {
                return new DetailsBean[size];
            }
        };
    }

    /**
     * One payment entry: a pay type id and name as strings, and a double amount.
     */
    public static class BillsBean implements Parcelable {

        private String payTypeId;
        private String payType;
        private double amount;

        public String getPayTypeId() {
            return payTypeId;
        }

        public void setPayTypeId(String payTypeId) {
            this.payTypeId = payTypeId;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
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
            // Three values in order: payTypeId, payType, amount. The constructor below reads them
            // back in the same order.
            dest.writeString(this.payTypeId);
            dest.writeString(this.payType);
            dest.writeDouble(this.amount);
        }

        public BillsBean() {
        }

        protected BillsBean(Parcel in) {
            this.payTypeId = in.readString();
            this.payType = in.readString();
            this.amount = in.readDouble();
        }

        /**
         * Used by the outer constructor to rebuild the bills list.
         */
        public static final Creator<BillsBean> CREATOR = new Creator<BillsBean>() {
            @Override
            public BillsBean createFromParcel(Parcel source) {
                return new BillsBean(source);
            }

            @Override
            public BillsBean[] newArray(int size) {
                return new BillsBean[size];
            }
        };
    }
}
