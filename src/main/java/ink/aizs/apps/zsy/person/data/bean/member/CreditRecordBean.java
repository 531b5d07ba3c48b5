/*
 * Each RowsBean pairs a createTime with an integralType code and an integral count, all
 * primitives. A row read before its setters run shows 0 in every field, and 0 is neither of the
 * type codes described below.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of a member's points records: total counts all records, rows holds this page.
 */
public class CreditRecordBean {

    private int total;
    /**
     * Set separately from total, so rows.size() need not match it. getRows hands back this same
     * list reference.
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

    /**
     * integralType 1 is a points card, 2 a count card.
     */
    public static class RowsBean {

        private long createTime;
        private int integralType;
        private int integral;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIntegralType() {
            return integralType;
        }

        public void setIntegralType(int integralType) {
            this.integralType = integralType;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
