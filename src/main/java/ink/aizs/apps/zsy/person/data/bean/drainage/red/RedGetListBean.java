/*
 * Holds one page of received-packet records: a total count plus rows. Each row carries a photo, an
 * amount, a name, a mobile string and a creation time.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.red;

import java.util.List;

public class RedGetListBean {

    /**
     * total is independent of rows.size() and is never recomputed here.
     */
    private int total;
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

    public static class RowsBean {

        /**
         * mobile is a String, so leading zeros and any separators are kept exactly as given.
         */
        private String photo;
        private double amount;
        private String crmName;
        private String mobile;
        /**
         * createTime is a long that reads as 0 until set, and amount reads as 0.0 until set.
         */
        private long createTime;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
