/*
 * Wraps a single RowsBean with the detail values of one item: an int status alongside its text
 * description, name, main photo, remark, two int counters and a long creation time. Each accessor
 * directly reads or writes one field.
 */
package ink.aizs.apps.zsy.person.data.bean.home.pptg;

public class PptgDetailBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * The numeric status and statusDesc are separate fields with no link enforced here, so
         * changing one leaves the other as it was.
         */
        private int status;
        private String statusDesc;
        private String name;
        private String mainPhoto;
        private String remark;
        /**
         * Both counters default to 0 when never set, which cannot be told apart from a real count
         * of zero.
         */
        private int crmCount;
        private int viewCount;
        private long createTime;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
