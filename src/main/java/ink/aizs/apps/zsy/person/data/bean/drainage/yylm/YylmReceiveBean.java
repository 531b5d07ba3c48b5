/*
 * Holds a total and a list of rows, each naming a person (photo, name, mobile), a store name and a
 * creation time. total is a separate field and is not derived from rows.size().
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.yylm;

import java.util.List;

public class YylmReceiveBean {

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

        private String crmPhoto;
        private String crmName;
        private String crmMobile;
        private String toStoreName;
        /**
         * A long, unlike the string time fields in other beans of this package, so converting it
         * for display happens outside this class.
         */
        private long createTime;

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

        public String getToStoreName() {
            return toStoreName;
        }

        public void setToStoreName(String toStoreName) {
            this.toStoreName = toStoreName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
