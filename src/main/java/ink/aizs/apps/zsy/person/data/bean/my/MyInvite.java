/*
 * Holds one page of shops invited by this account; each row gives the shop's logo, industry,
 * entName, phone and creation time. Getters and setters store and return values unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import java.util.List;

/**
 * One page of shops this account invited: total counts all shops, rows holds this page.
 */
public class MyInvite {

    private int total;
    /**
     * rows can be shorter than total; for example, total 12 with a page of 10 leaves 2 rows for a
     * later page.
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

    public static class RowsBean {

        private String logo;
        private String industry;
        private String entName;
        private String phone;
        /**
         * createTime is a long that is never converted here, so formatting it for display is left
         * to the caller.
         */
        private long createTime;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getEntName() {
            return entName;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
