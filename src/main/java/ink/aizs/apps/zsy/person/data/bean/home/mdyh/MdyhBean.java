/*
 * Holds a result made of an int total and a list of RowsBean summaries. Each summary has an id, a
 * status code and its text, a record number and date, contact details, a requested quantity and a
 * total amount. Getters return the stored objects directly, so the rows list is shared with
 * whoever set it.
 */
package ink.aizs.apps.zsy.person.data.bean.home.mdyh;

import java.util.List;

public class MdyhBean {

    /**
     * total is independent of rows. It is not recomputed from rows.size() and may differ from it.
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

        private int id;
        private int status;
        private String statusDesc;
        private String recordNo;
        /**
         * recordDate is a plain string, and its format is whatever the setter received.
         */
        private String recordDate;
        private String contacts;
        private String contactTel;
        /**
         * reqQty and totalAmount are stored summary values. They are not sums over detail lines,
         * which this row does not hold.
         */
        private int reqQty;
        private double totalAmount;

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

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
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
    }
}
