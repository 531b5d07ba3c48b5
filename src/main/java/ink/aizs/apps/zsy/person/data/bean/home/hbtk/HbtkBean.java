/*
 * Holds an int total next to a list of RowsBean entries, each a full hbtk record with an id, a
 * status code, amounts, counts, times and a remark. Getters return the stored objects directly, so
 * the rows list is shared with whoever set it, and it is null until setRows is called.
 */
package ink.aizs.apps.zsy.person.data.bean.home.hbtk;

import java.util.List;

public class HbtkBean {

    /**
     * total is set on its own. Nothing here keeps it equal to rows.size(), so the two may differ.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it show in this bean.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One row with an id and a status besides the name, amount, count, time and remark fields of
     * HbtkAddBean. status is a raw int whose values are not defined in this class.
     */
    public static class RowsBean {

        private int id;
        private int status;
        private String actName;
        private double totalAmount;
        private int totalNum;
        /**
         * crmCount and pickCount are separate counters stored alongside totalNum. No code here
         * relates them to each other or bounds them by totalNum.
         */
        private int crmCount;
        private int pickCount;
        private String beginTime;
        private String endTime;
        private String remark;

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

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getPickCount() {
            return pickCount;
        }

        public void setPickCount(int pickCount) {
            this.pickCount = pickCount;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
