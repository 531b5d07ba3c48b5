/*
 * Holds the data for a new mdyh entry: a contact name and phone as strings, a remark, and a list
 * of DetailListBean lines that describe SKUs with prices, a quantity, a unit and a status. The
 * outer bean and each line are plain mutable fields with getters and setters. No totals are
 * computed and nothing is validated, so a line's qty, prices and allprice keep whatever values the
 * caller sets.
 */
package ink.aizs.apps.zsy.person.data.bean.home.mdyh;

import java.util.List;

public class MdyhAddBean {

    private String contacts;
    private String contactTel;
    private String remark;
    /**
     * Stored by reference and null until setDetailList is called. An empty list is kept as an
     * empty list.
     */
    private List<DetailListBean> detailList;

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * One SKU line. skuId and unitId are ints that default to 0 when unset, while skuCode,
     * skuName, skuPic, barcode and unit default to null.
     */
    public static class DetailListBean {

        private int skuId;
        private String skuCode;
        private String skuName;
        private String skuPic;
        private String barcode;
        /**
         * Three unit prices are kept side by side as doubles. This class does not decide which one
         * a line total uses.
         */
        private double costPrice;
        private double wholePrice;
        private double price;
        /**
         * allprice is a separate field, not computed from price and qty. For price 2.5 and qty 4
         * it reads 10.0 only if a caller sets it so.
         */
        private double allprice;
        private int qty;
        private String unit;
        private int unitId;
        private int status;
        /**
         * status is an int code and statusDesc a separate text. Nothing here keeps the two in
         * step.
         */
        private String statusDesc;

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

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getAllprice() {
            return allprice;
        }

        public void setAllprice(double allprice) {
            this.allprice = allprice;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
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
    }
}
