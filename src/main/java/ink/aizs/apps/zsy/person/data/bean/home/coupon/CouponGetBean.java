/*
 * Pairs a total with a list of rows, each recording an id, a status code, a createTime, and the
 * crmPhoto, crmName and crmMobile values of one entry.
 */
package ink.aizs.apps.zsy.person.data.bean.home.coupon;

import java.util.List;

public class CouponGetBean {

    private int total;
    /**
     * Returned as the same list object held in the field, and null until set.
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

        private int id;
        /**
         * An int code that this class does not interpret; an unset row reads 0.
         */
        private int status;
        private String crmPhoto;
        private String crmName;
        private String crmMobile;
        /**
         * Held as a long and never converted here; an unset value reads 0.
         */
        private long createTime;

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

        public String getCrmPhoto() {
            return crmPhoto;
        }

        public void setCrmPhoto(String crmPhoto) {
            this.crmPhoto = crmPhoto;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }

        public String getCrmMobile() {
            return crmMobile;
        }

        public void setCrmMobile(String crmMobile) {
            this.crmMobile = crmMobile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
