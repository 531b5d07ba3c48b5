/*
 * Holds the full view of one mdyh record. It has a single RowsBean, not a list, with the record's
 * id, status, number, date, contacts, warehouse name, reject reason, remark, requested quantity,
 * total amount and a list of DetailListBean SKU lines. MdyhBean's rows carry only summary fields.
 * Unlike MdyhAddBean's lines, these lines have a skuSpec but no unit text, allprice or statusDesc.
 * Every field is a plain mutable value with no checks.
 */
package ink.aizs.apps.zsy.person.data.bean.home.mdyh;

import java.util.List;

public class MdyhDetailBean {

    /**
     * rows is null until setRows is called, so calling getRows().getStatus() on a fresh bean
     * throws NullPointerException.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private int status;
        private String recordNo;
        private String recordDate;
        private String contacts;
        private String contactTel;
        /**
         * reqWarehouseName is only a string. This row keeps no warehouse id.
         */
        private String reqWarehouseName;
        /**
         * rejectReason is independent of status. Nothing here clears or requires it based on the
         * status value.
         */
        private String rejectReason;
        private String remark;
        /**
         * reqQty and totalAmount are stored as set, not derived from detailList. With two lines of
         * qty 3 and 2, reqQty reads 5 only if the caller set 5.
         */
        private int reqQty;
        private double totalAmount;
        /**
         * The detail list is stored and returned by reference and is null until set, so check for
         * null before iterating.
         */
        private List<DetailListBean> detailList;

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

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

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

        public String getReqWarehouseName() {
            return reqWarehouseName;
        }

        public void setReqWarehouseName(String reqWarehouseName) {
            this.reqWarehouseName = reqWarehouseName;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getReqQty() {
            return reqQty;
        }

        public void setReqQty(int reqQty) {
            this.reqQty = reqQty;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * One SKU line of the record. Int and double fields default to 0 and string fields to null
         * when never set.
         */
        public static class DetailListBean {

            private int skuId;
            private String skuCode;
            private String skuName;
            private String skuSpec;
            private String skuPic;
            private String barcode;
            private double costPrice;
            private double wholePrice;
            /**
             * costPrice, wholePrice and price are separate doubles, and no line total is stored. A
             * caller computing price times qty gets 3.3000000000000003 for price 1.1 and qty 3 in
             * double arithmetic.
             */
            private double price;
            private int qty;
            private int unitId;
            /**
             * Each line has its own int status besides the record's status. No code here ties the
             * two together.
             */
            private int status;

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

            public String getSkuSpec() {
                return skuSpec;
            }

            public void setSkuSpec(String skuSpec) {
                this.skuSpec = skuSpec;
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

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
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
        }
    }
}
