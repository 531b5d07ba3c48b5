/*
 * Wraps one stock count object whose fields describe the count itself and whose detailVo list
 * holds the counted items, each with picture, code, name, spec, price and quantity. There is no
 * logic: values go in through setters and come back unchanged through getters, and getDetailVo
 * returns the stored list reference, so changes made through it change this bean.
 */
package ink.aizs.apps.zsy.person.data.bean.work.kcpd;

import java.util.List;

/**
 * One stock count with its items; rows is a single object.
 */
public class KcpdDetailBean {

    /**
     * Null until setRows runs; callers must check it before reading the count's fields.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * status 3 submitted, 12 pending, 88 passed, 99 rejected. remark and rejectReason may be null.
     */
    public static class RowsBean {

        /**
         * receiptNo is the only identifying field here, since this detail row has no numeric id.
         */
        private String receiptNo;
        private long createTime;
        private String typeDesc;
        private long expirationDate;
        private String remark;
        /**
         * Filled independently of status; the bean itself never links a reason to a status value.
         */
        private String rejectReason;
        /**
         * Reads 0 when never set, a value that matches none of the listed codes.
         */
        private int status;
        /**
         * May be null as well as empty; loops over it need a null check first.
         */
        private List<DetailVoBean> detailVo;

        public String getReceiptNo() {
            return receiptNo;
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public long getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(long expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<DetailVoBean> getDetailVo() {
            return detailVo;
        }

        public void setDetailVo(List<DetailVoBean> detailVo) {
            this.detailVo = detailVo;
        }

        /**
         * skuSpec is null for an item without a spec.
         */
        public static class DetailVoBean {

            private String skuPic;
            private String skuCode;
            private String skuName;
            private String skuSpec;
            /**
             * A double, so a price like 0.1 is held in binary floating point; adding 0.1 three
             * times gives 0.30000000000000004, which matters when totals are shown.
             */
            private double price;
            /**
             * An int count; it reads 0 when unset, the same as a counted zero.
             */
            private int inventoryQty;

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

            public String getSkuSpec() {
                return skuSpec;
            }

            public void setSkuSpec(String skuSpec) {
                this.skuSpec = skuSpec;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getInventoryQty() {
                return inventoryQty;
            }

            public void setInventoryQty(int inventoryQty) {
                this.inventoryQty = inventoryQty;
            }
        }
    }
}
